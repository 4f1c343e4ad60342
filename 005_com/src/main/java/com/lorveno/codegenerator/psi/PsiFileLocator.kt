package com.lorveno.codegenerator.psi

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager

/**
 * The PSI of a file given by its path on disk (a file just written is refreshed into the VFS first).
 */
object PsiFileLocator {

    fun findFile(project: Project, path: String): PsiFile? {
        // The refresh makes a file written outside the IDE visible. The result is null when no
        // such file exists on disk.
        val virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByPath(path) ?: return null
        return PsiManager.getInstance(project).findFile(virtualFile)
    }
}
