/*
 * Runnable that overwrites the replacer's text range in the document with new text, then commits
 * the document so the PSI tree matches, then reformats that file with the project's code style.
 */
package com.lorveno.codegenerator.generate

import com.lorveno.codegenerator.completion3.DocumentCommitter
import com.intellij.openapi.editor.Document
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.codeStyle.CodeStyleManager

internal class ReplaceAndReformatTask(private val replacer: RangeReplacer,
                                      private val document: Document?,
                                      private val replacement: String,
                                      private val documentManager: PsiDocumentManager) : Runnable {
    override fun run() {
        // The document must be non-null, and the range offsets are read when run() executes.
        document!!.replaceString(replacer.textRange.startOffset, replacer.textRange.endOffset, replacement)
        DocumentCommitter.commitDocument(documentManager, document)
        val psiFile = documentManager.getPsiFile(document)
        // If the committed document has no PSI file, reformatting is skipped.
        if (null != psiFile) {
            CodeStyleManager.getInstance(replacer.project).reformat(psiFile)
        }
    }
}
