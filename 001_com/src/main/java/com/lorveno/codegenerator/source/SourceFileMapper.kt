/*
 * Returns a source folder's virtual file, or null when none resolves; SourceRootFinder drops those
 * nulls.
 */
package com.lorveno.codegenerator.source

import com.intellij.openapi.roots.SourceFolder
import com.intellij.openapi.vfs.VirtualFile

object SourceFileMapper {
    @JvmStatic
    fun getVirtualFile(contentEntry: SourceFolder):VirtualFile ?{
        return contentEntry.file
    }
}
