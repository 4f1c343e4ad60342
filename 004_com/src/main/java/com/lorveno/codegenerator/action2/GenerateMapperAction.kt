/*
 * Runs mapper code generation for the current mapper XML file. It checks the licence, asks for
 * options in GenerateOptionsDialog, and passes the file, project, selected items and the mapper
 * and model packages to MapperCodeGenerator.generateFor. A true result ends the action. Otherwise
 * it logs an entry from the companion string table c, which is built once when the companion is
 * first used.
 */
package com.lorveno.codegenerator.action2

import com.lorveno.codegenerator.license.LicenseChecker
import com.lorveno.codegenerator.logging.Logger
import com.lorveno.codegenerator.logging.LoggerFactory
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.psi.xml.XmlFile

class GenerateMapperAction : GenerateFlags() {

    companion object {
        // decodes the obfuscated string table, stored in two blocks with different keys;
        // each chunk after the first of a block is prefixed by its length
        private val c: Array<String> = run {
            // Five slots are filled in order by i; this action only reads slot 1.
            val ss = Array(5) { "" }
            var i = 0
            var s = ""
            var length = s.length
            // The first chunk of each block has no length prefix, so its length is fixed here: 17
            // for this block and 65 ('A') for the second.
            var chunkLength = '\u0011'.toInt()
            var key = 23
            var secondBlock = false
            var offset = -1
            while (true) {
                // From -1 this lands on 0 for a block's first chunk; for later chunks it steps
                // past the length character read at the end of the previous pass.
                offset++
                val chars = s.substring(offset, offset + chunkLength).toCharArray()
                for (j in chars.indices) {
                    // The mask cycles every 7 characters, so characters 0 and 7 of a chunk share a
                    // mask.
                    val mask = when (j % 7) {
                        0 -> 50
                        1 -> 120
                        2 -> 14
                        3 -> 76
                        4 -> 59
                        5 -> 118
                        else -> 90
                    }
                    // Each character is XORed with key xor mask; with key 23 and mask 50 the
                    // combined value is 37, so that character is XORed with 37.
                    chars[j] = (chars[j].toInt() xor (key xor mask)).toChar()
                }
                ss[i++] = String(chars).intern()
                // Moves offset onto the length character of the next chunk, or past the end of the
                // block.
                offset += chunkLength
                if (offset < length) {
                    chunkLength = s[offset].toInt()
                } else if (!secondBlock) {
                    // Switching blocks resets the text, its length, chunk length and key, and sets
                    // offset to -1 so the next pass starts at 0 without a prefix.
                    s = ""
                    length = s.length
                    chunkLength = 'A'.toInt()
                    key = 102
                    secondBlock = true
                    offset = -1
                } else {
                    // The loop ends only after the second block is used up.
                    break
                }
            }
            ss
        }
        private val logger: Logger = LoggerFactory.forClass(GenerateMapperAction::class.java)
    }

    override fun actionPerformed(e: AnActionEvent) {
        // Nothing happens without a valid licence; the dialog never opens.
        val checkLicense = LicenseChecker.checkLicense(null)
        if (!checkLicense) {
            return
        }
        // The cast relies on update showing this action only for XmlFile instances.
        val psiFile = e.getData(CommonDataKeys.PSI_FILE) as XmlFile
        val file = psiFile
        val project = e.getProject()
        val generateOptionsDialog = GenerateOptionsDialog(project)
        val userChoice = generateOptionsDialog.showAndGet()
        if (!userChoice) {
            return
        }
        val selectedItems = generateOptionsDialog.getSelectedItems()
        val mapperPackage = generateOptionsDialog.getMapperPackage()
        val modelPackage = generateOptionsDialog.getModelPackage()
        val generateFor = MapperCodeGenerator.generateFor(file, project, selectedItems, mapperPackage, modelPackage)
        if (generateFor) {
            return
        }
        logger.info(c.get(1))
    }
}
