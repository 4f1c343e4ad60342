/*
 * Runnable that replaces the character just before offset with the fixed replacement, then commits
 * and saves the document through CodeInserter.
 */
package com.lorveno.codegenerator.dbinfo

import com.lorveno.codegenerator.util.CodeInserter
import com.intellij.openapi.editor.Document
import com.intellij.psi.PsiDocumentManager

internal class ReplaceOneCharTask(private val document: Document, private val offset: Int, private val documentManager: PsiDocumentManager) : Runnable {

    public override fun run() {
        // offset must be at least 1.
        document.replaceString(offset - 1, offset, replacement)
        CodeInserter.commitAndSave(documentManager, document)
    }

    companion object {
        private val replacement = ""
    }
}
