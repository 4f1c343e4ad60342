package com.lorveno.codegenerator.view

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import java.util.function.Function

/**
 * Maps a virtual file to its PSI file; null for a file without one, such as a directory.
 */
class PsiFileMapper(private val manager: PsiManager) : Function<VirtualFile, PsiFile?> {
    /**
     * As a java.util.function.Function, it can be passed straight to a stream's map call.
     */
    override fun apply(file: VirtualFile): PsiFile? = manager.findFile(file)
}
