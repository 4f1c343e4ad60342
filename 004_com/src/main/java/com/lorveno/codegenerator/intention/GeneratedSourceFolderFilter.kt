/*
 * Predicate that accepts only source folders marked for generated sources, suitable for stream
 * filtering.
 */
package com.lorveno.codegenerator.intention

import com.intellij.openapi.roots.JavaProjectRootsUtil
import com.intellij.openapi.roots.SourceFolder
import java.util.function.Predicate

internal object GeneratedSourceFolderFilter : Predicate<SourceFolder?> {
    override fun test(folder: SourceFolder?): Boolean {
        // A null folder throws here rather than being counted as not generated.
        return isGeneratedSource(folder!!)
    }

    fun isGeneratedSource(folder: SourceFolder): Boolean {
        return JavaProjectRootsUtil.isForGeneratedSources(folder)
    }
}
