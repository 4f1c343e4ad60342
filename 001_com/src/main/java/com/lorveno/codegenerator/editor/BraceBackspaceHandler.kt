/*
 * Tidies up after a backspace in template files, including language fragments injected into them,
 * and then restarts highlighting.
 */
package com.lorveno.codegenerator.editor

import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.codeInsight.editorActions.BackspaceHandlerDelegate
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile

class BraceBackspaceHandler : BackspaceHandlerDelegate() {
    override fun beforeCharDeleted(c: Char, file: PsiFile, editor: Editor) {

    }

    /**
     * This runs after the '{' is gone, so the caret sits where the brace was. For "#{}", deleting
     * '{' leaves "#}" around the caret, and both characters are removed. For "a{}", only the '}'
     * is removed.
     */
    override fun charDeleted(c: Char, file: PsiFile, editor: Editor): Boolean {
        if (c == '{') {
            val topLevelFile = InjectedLanguageManager.getInstance(editor.project!!).getTopLevelFile(file)
            if (XmlMapperUtil.isTemplateFile(topLevelFile)) {
                val offset = editor.caretModel.offset
                val text = TextRange(offset - 1, offset + 1).substring(editor.document.text)
                if (text == "#}" || text == "$}") {
                    editor.document.replaceString(offset - 1, offset + 1, "")
                    editor.caretModel.moveToOffset(offset - 1)
                } else if (text.endsWith("}")) {
                    editor.document.replaceString(offset, offset + 1, "")
                    editor.caretModel.moveToOffset(offset)
                }
            }
        }
        // Uses the file as passed, not the top-level file, and runs after any character is
        // deleted, not only '{'.
        if (XmlMapperUtil.isTemplateFile(file)) {
            DaemonCodeAnalyzer.getInstance(file.project).restart(file)
        }
        return false
    }
}
