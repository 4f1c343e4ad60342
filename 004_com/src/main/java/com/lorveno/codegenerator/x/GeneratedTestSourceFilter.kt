/*
 * Applies the same generated-sources check as GeneratedSourceFilter; getSourceRoots negates it to
 * drop generated folders from the production source roots it returns.
 */
package com.lorveno.codegenerator.x

import com.intellij.openapi.roots.JavaProjectRootsUtil
import com.intellij.openapi.roots.SourceFolder
import java.util.function.Predicate

object GeneratedTestSourceFilter : Predicate<SourceFolder> {

    public override fun test(t: SourceFolder): Boolean {
        return isGeneratedSourceFolder(t)
    }

    fun isGeneratedSourceFolder(source: SourceFolder): Boolean {
        return JavaProjectRootsUtil.isForGeneratedSources(source)
    }
}
