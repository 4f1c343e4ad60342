/*
 * Wraps adding sourceFile into targetDirectory as a Runnable; PsiDirectory.add changes the PSI, so
 * run it under write access.
 */
package com.lorveno.codegenerator.action3

import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile

class FileAddTask(val targetDirectory: PsiDirectory, val sourceFile: PsiFile) : Runnable {
    override fun run() {
        targetDirectory.add(sourceFile)
    }
}
