package com.lorveno.codegenerator.mapper

import com.intellij.openapi.editor.Document
import com.intellij.psi.PsiDocumentManager

/**
 * Commits an edited document so that its PSI follows the new text.
 */
object DocumentUtil {
    /**
     * Call this after a document edit and before reading its PSI, or the PSI still shows the old
     * text.
     */
    @JvmStatic
    fun commit(manager: PsiDocumentManager, document: Document) {
        manager.commitDocument(document)
    }
}
