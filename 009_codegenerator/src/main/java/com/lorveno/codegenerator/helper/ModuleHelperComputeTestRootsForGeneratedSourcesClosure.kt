/*
 * Tells whether a source folder holds generated sources by asking JavaProjectRootsUtil, so it can
 * serve as a Predicate filter over folders.
 */
package com.lorveno.codegenerator.helper

import com.intellij.openapi.roots.JavaProjectRootsUtil
import com.intellij.openapi.roots.SourceFolder

import java.util.function.Predicate

internal object ModuleHelperComputeTestRootsForGeneratedSourcesClosure : Predicate<SourceFolder> {
    override fun test(it: SourceFolder): Boolean {
        return JavaProjectRootsUtil.isForGeneratedSources(it)
    }
}
