/*
 * Wraps the current editor selection in a new XML tag whose name the user types, or a fixed list
 * entry in unit-test mode. It reads selection bounds and text from the selected editor and finds
 * the tag enclosing the selection start in the host file. It then builds the opening text from the
 * file's indent and hands the edit to SurroundRunnable inside a write command. Its strings come
 * from a companion list filled by the file-private decoder.
 */
package com.lorveno.codegenerator.surround

import com.lorveno.codegenerator.util.CodegenXmlUtil
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.xml.XmlFile
import com.intellij.refactoring.RefactoringActionHandler
import org.apache.commons.lang.StringUtils

class SurroundWithTagHandler : RefactoringActionHandler {
    /**
     * The element-based entry point does nothing. Only the editor-based entry below performs the
     * edit.
     */
    override fun invoke(project: Project, elements: Array<out PsiElement>, dataContext: DataContext?) {

    }

    override fun invoke(project: Project, editor: Editor?, file: PsiFile?, dataContext: DataContext?) {
        val fileEditorManager = FileEditorManager.getInstance(project)
        // The selection comes from FileEditorManager's selected editor, not the editor parameter.
        // Without one, nothing happens.
        val selectedTextEditor = fileEditorManager.selectedTextEditor
        if (file == null) {
            return
        }
        if(selectedTextEditor != null){
            val selectionStart = selectedTextEditor.caretModel.currentCaret.selectionStart
            val selectionEnd = selectedTextEditor.caretModel.currentCaret.selectionEnd
            val selectedText = selectedTextEditor.caretModel.currentCaret.selectedText
            val document = selectedTextEditor.document
            val tagName : String?
            if(ApplicationManager.getApplication().isUnitTestMode){
                tagName = STRINGS[3]
            }else{
                val input = Messages.showInputDialog(project, STRINGS[13], STRINGS[12], null)
                // A null, empty or whitespace-only name ends the action with no change.
                if (StringUtils.isBlank(input)) {
                    return
                }
                tagName = input
            }
            // Maps an injected fragment to its host file, so offsets match the host document being
            // edited.
            val topLevelFile = InjectedLanguageManager.getInstance(project).getTopLevelFile(file)
            // This requires a PSI element at selectionStart. If no enclosing tag is found, the
            // action stops.
            val tag = CodegenXmlUtil.findParentTag(topLevelFile.findElementAt(selectionStart)!!, true)?: return
            val offset = tag.textRange.startOffset
            // The cast requires the host file to be an XmlFile.
            val indent = CodegenXmlUtil.getIndent(topLevelFile as XmlFile, project)
            // The selected text is preceded by two indents and followed by a newline and one
            // indent. A further indent ends the string so the original tag keeps its indentation
            // after the insertion.
            val text = STRINGS[4] + tagName + STRINGS[10] + indent + indent + selectedText + "\n" + indent + STRINGS[11] + indent
            WriteCommandAction.runWriteCommandAction(project, SurroundRunnable(document,selectionStart,selectionEnd,offset,text,tagName,project))
        }
    }

    companion object {
        private val STRINGS: List<String> = ArrayList<String>().also {
            decodeStrings("", 27, 20, it)
            // Both calls append to the same list, so the second call's chunks are numbered after
            // the first call's.
            decodeStrings("", 19, 127, it)
        }
    }
}

// Decodes length-prefixed chunks of the data, each character XOR-masked with the key and a rotating mask.
private fun decodeStrings(data: String, firstLength: Int, key: Int, out: MutableList<String>) {
    val mask = intArrayOf(123, 33, 31, 42, 5, 23, 46)
    var length = firstLength
    // Each chunk is preceded by one length character, except the first, whose length is the
    // firstLength argument.
    var index = -1
    while (true) {
        index++
        val chars = data.substring(index, index + length).toCharArray()
        for (i in chars.indices) {
            // The character is XORed with key and with one of seven mask values, cycling by
            // position within the chunk.
            chars[i] = (chars[i].toInt() xor (key xor mask[i % 7])).toChar()
        }
        out.add(String(chars).intern())
        index += length
        if (index >= data.length) {
            return
        }
        length = data[index].toInt()
    }
}
