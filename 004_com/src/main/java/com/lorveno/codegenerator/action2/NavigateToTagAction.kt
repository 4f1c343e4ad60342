/*
 * Moves the caret to a tag in the current mapper XML file after a licence check. It first runs
 * GenerateJoinAction.collectJoinInfo on the file and shows an error dialog if that reports an
 * error. Otherwise it searches the file with CodegenXmlUtil.findTag for a name from the companion
 * string table c and positions the cursor on the tag if one is found.
 */
package com.lorveno.codegenerator.action2

import com.lorveno.codegenerator.join.GenerateJoinAction
import com.lorveno.codegenerator.license.LicenseChecker
import com.lorveno.codegenerator.util.CodegenXmlUtil
import com.intellij.codeInsight.CodeInsightUtil
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.ui.Messages
import com.intellij.psi.xml.XmlFile

class NavigateToTagAction : GenerateFlags() {

    companion object {
        // decodes the obfuscated string table; each chunk after the first is prefixed by its length
        private val c: Array<String> = run {
            // Three slots are filled in order; this action reads slots 1 and 2.
            val ss = Array(3) { "" }
            var i = 0
            val s = ""
            val length = s.length
            // The first chunk has no length prefix and is 65 ('A') characters long.
            var chunkLength = 'A'.toInt()
            var offset = -1
            while (true) {
                // From -1 this reaches 0 for the first chunk; later it skips the length character
                // read at the end of the previous pass.
                offset++
                val chars = s.substring(offset, offset + chunkLength).toCharArray()
                for (j in chars.indices) {
                    val mask = when (j % 7) {
                        0 -> 51
                        1 -> 91
                        2 -> 46
                        3 -> 85
                        4 -> 111
                        5 -> 113
                        else -> 16
                    }
                    // Unlike GenerateMapperAction, the key is fixed at 7, so each character is
                    // XORed with 7 xor the mask for its position mod 7.
                    chars[j] = (chars[j].toInt() xor (7 xor mask)).toChar()
                }
                ss[i++] = String(chars).intern()
                offset += chunkLength
                // There is only one block here, so reaching the end of the text ends the loop.
                if (offset >= length) {
                    break
                }
                // The character right after a chunk gives the length of the next chunk.
                chunkLength = s[offset].toInt()
            }
            ss
        }

        
    }

    override fun actionPerformed(event: AnActionEvent) {
        val checkLicense = LicenseChecker.checkLicense(null)
        if (!checkLicense) {
            return
        }
        // The cast relies on update showing this action only for XmlFile instances.
        val psiFile = event.getData(CommonDataKeys.PSI_FILE) as XmlFile
        val file = psiFile
        val analysisResult = GenerateJoinAction.collectJoinInfo(file, event.project)
        if (analysisResult.isError) {
            // The dialog shows the analysis error text, with c[2] as its title.
            Messages.showErrorDialog(event.project, analysisResult.errorMessage(), c.get(2))
            return
        }
        // A null result means no matching tag, and the caret then stays where it was.
        val tag = CodegenXmlUtil.findTag(file, c.get(1))
        if (tag != null) {
            CodeInsightUtil.positionCursor(event.project, file, tag)
        }
    }
}
