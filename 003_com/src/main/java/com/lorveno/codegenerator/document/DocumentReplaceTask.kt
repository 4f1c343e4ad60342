/*
 * Runnable that replaces the single character before offset with a fixed replacement, then commits
 * the document through the PSI manager.
 */
package com.lorveno.codegenerator.document

import com.lorveno.codegenerator.completion3.DocumentCommitter
import com.intellij.openapi.editor.Document
import com.intellij.psi.PsiDocumentManager

internal class DocumentReplaceTask(val document: Document, val offset: Int,  val manager: PsiDocumentManager) :
    Runnable {

    companion object {
        private val replacement = ""
    }

    override fun run() {
        // Needs offset of at least 1.
        document.replaceString(offset -  1, offset, replacement)
        DocumentCommitter.commit(manager, document)
    }

}
