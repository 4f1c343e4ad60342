/*
 * Re-reads a file from disk into its editor document and returns the PSI file for that document,
 * or null for a null path or any failure.
 */
package com.lorveno.codegenerator.source

import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import java.io.File

object FileReloader {
    fun reloadPsiFile(project: Project, filePath: String?): PsiFile? {
        return try {
            if (filePath != null) {
                val iofile = File(filePath)
                val file = LocalFileSystem.getInstance().findFileByIoFile(iofile)
                // Each !! throws when the path has no virtual file or no document, and the catch
                // below turns that into null.
                val document = FileDocumentManager.getInstance().getDocument(file!!)
                FileDocumentManager.getInstance().reloadFromDisk(document!!, project)
                return PsiDocumentManager.getInstance(project).getPsiFile(document)
            }
            null
        } catch (e: Exception) {
            println("error to reload")
            null
        }
    }
}
