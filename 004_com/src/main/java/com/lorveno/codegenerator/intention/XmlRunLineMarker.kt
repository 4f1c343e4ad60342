/*
 * Adds a run marker to XML files. getInfo walks up from a token to its attribute value, attribute
 * and tag, and returns a marker only when every level matches, the tag name is in
 * TagConstants.RUNNABLE_TAGS and the file passes the supported-file check. The attribute name to
 * match comes from a string table that decodeInto builds once in the companion object. The
 * marker's action is a console action bound to the tag.
 */
package com.lorveno.codegenerator.intention

import com.intellij.execution.lineMarker.RunLineMarkerContributor
import com.intellij.icons.AllIcons
import com.intellij.psi.PsiElement
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.psi.xml.XmlToken
import com.lorveno.codegenerator.dbconsole.ConsoleAction as TestRunAction
import com.lorveno.codegenerator.sqlkeyword.TagConstants
import com.lorveno.codegenerator.util.CodegenXmlUtil as FileTypeChecker

/**
 * Shows a run marker on the first token of a matching attribute value inside a supported tag.
 */
public class XmlRunLineMarker : RunLineMarkerContributor() {

    override fun getInfo(origi: PsiElement): Info? {
        if (origi !is XmlToken) {
            return null
        }
        val parent = origi.parent
        // Only the first token of an attribute value passes, so a value split into several tokens
        // still gets one marker.
        if (parent.firstChild != origi) {
            return null
        }
        if (parent !is XmlAttributeValue) {
            return null
        }
        val parent1 = parent.parent
        if (parent1 !is XmlAttribute) {
            return null
        }
        if (parent1.getName() != strings[4]) {
            return null
        }
        val parent2 = parent1.parent
        if(!TagConstants.RUNNABLE_TAGS.contains(parent2.name)){
            return null
        }
        val r = parent.containingFile
        if (!(FileTypeChecker.isSupportedFile(r))) {
            return null
        }
        val text = parent2.text
        val blank = text.isBlank()
        if (blank) {
            return null
        }
        // Run icon, tooltip from ConstantNameFunction, and a console action built on the enclosing
        // tag.
        return Info(AllIcons.RunConfigurations.TestState.Run, ConstantNameFunction,
                TestRunAction(parent2))
    }

    companion object {
        private val KEYS = intArrayOf(6, 89, 21, 42, 84, 119, 45)

        private val strings: Array<String> = run {
            val out = ArrayList<String>(5)
            decodeInto(out, "", 12, 2)
            decodeInto(out, "", 2, 24)
            out.toTypedArray()
        }

        // Each blob holds length-prefixed encoded strings; the first length is passed separately.
        private fun decodeInto(out: MutableList<String>, blob: String, firstLength: Int, mask: Int) {
            var length = firstLength
            var pos = 0
            while (true) {
                // Takes the next length chars as one entry; the char right after each entry holds
                // the length of the following one.
                val chars = blob.substring(pos, pos + length).toCharArray()
                for (k in chars.indices) {
                    // Each char is XORed with the mask XORed with a key chosen by its position
                    // modulo 7, so the keys repeat every 7 chars.
                    chars[k] = (chars[k].toInt() xor (mask xor KEYS[k % 7])).toChar()
                }
                out.add(String(chars).intern())
                pos += length
                // Decoding ends once the position reaches the blob's end, so the last entry
                // carries no trailing length char.
                if (pos >= blob.length) {
                    return
                }
                length = blob[pos].toInt()
                pos++
            }
        }
    }
}
