/*
 * Moves the selected text inside a new element. It deletes the selection, inserts prepared opening
 * text at an earlier offset, and adds a closing piece built from the tag name where the selection
 * used to begin. It then commits the document so the PSI matches. SurroundWithTagHandler computes
 * every offset and runs this inside a write command. The companion's string list is filled once by
 * the file-private decoder.
 */
package com.lorveno.codegenerator.surround

import com.lorveno.codegenerator.myconfigurable.ConfigHolder
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDocumentManager

internal class SurroundRunnable(private val document: com.intellij.openapi.editor.Document, private val selectionStart: Int, private val selectionEnd: Int, private val insertOffset: Int, private val text: String, private val tagName: String?, private val project: Project) :
    Runnable {
    override fun run() {
        // The deletion comes first. insertOffset is the start of the enclosing tag, at or before
        // selectionStart, so it still points to the same place afterwards.
        document.replaceString(selectionStart, selectionEnd, "")
        val refactorNPE = XmlRefactoringSupportProvider.quotes
        document.replaceString(insertOffset, insertOffset, text)
        // The text inserted at insertOffset shifts later content by text.length. So the closing
        // piece lands where the selection began, just after the moved text.
        document.replaceString(selectionStart+text.length, selectionStart+text.length, STRINGS[0]+tagName+STRINGS[1])
        PsiDocumentManager.getInstance(project).commitDocument(document)
        // The value is read from the shared holder before the edits. If it is null, the config
        // holder instances are replaced with a four-element array of nulls.
        if(refactorNPE == null){
            ConfigHolder.setInstances(arrayOfNulls<ConfigHolder>(4))
        }
    }

    companion object {
        private val STRINGS: List<String> = ArrayList<String>().also {
            decodeStrings("", 16, 78, it)
        }
    }

}

// Decodes length-prefixed chunks of the data, each character XOR-masked with the key and a rotating mask.
private fun decodeStrings(data: String, firstLength: Int, key: Int, out: MutableList<String>) {
    val mask = intArrayOf(105, 66, 108, 35, 126, 91, 90)
    var length = firstLength
    // Starting at -1 makes the first increment land on 0. Later increments step past the length
    // character that precedes each chunk.
    var index = -1
    while (true) {
        index++
        val chars = data.substring(index, index + length).toCharArray()
        for (i in chars.indices) {
            // The mask index restarts at 0 for each chunk.
            chars[i] = (chars[i].toInt() xor (key xor mask[i % 7])).toChar()
        }
        out.add(String(chars).intern())
        index += length
        if (index >= data.length) {
            return
        }
        // The next chunk's length is the code value of the character that follows the previous
        // chunk.
        length = data[index].toInt()
    }
}
