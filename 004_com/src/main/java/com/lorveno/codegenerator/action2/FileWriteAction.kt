/*
 * Adds the held PSI file to the held directory when run, a PSI edit that needs write access.
 */
package com.lorveno.codegenerator.action2

import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile

internal class FileWriteAction(private val directory: PsiDirectory, private val file: PsiFile) : Runnable {

    override fun run() {
        directory.add(file)
    }
}
