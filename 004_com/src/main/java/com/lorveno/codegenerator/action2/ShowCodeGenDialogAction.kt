/*
 * Opens CodeGenDialog for the table behind the current mapper XML file. It analyses the file with
 * MapperCodeGenerator.analyze, shows any analysis error in a dialog, and otherwise copies the
 * table name and column names into an IntellijTableInfo. The code from GenerateFlags.fetchCode,
 * read once at the start, decides how many columns are copied. After the dialog it updates the
 * shared GenerateFlags.flag when ConfigHolder.configurables is set.
 */
package com.lorveno.codegenerator.action2

import com.lorveno.codegenerator.dbinfo.CodeGenDialog
import com.lorveno.codegenerator.myconfigurable.ConfigHolder
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.ui.Messages
import com.intellij.psi.xml.XmlFile
import org.mybatis.generator.api.IntellijTableInfo
import org.mybatis.generator.api.intellij.IntellijColumnInfo

class ShowCodeGenDialogAction : GenerateFlags() {

    override fun actionPerformed(e: AnActionEvent) {
        // Read once before the analysis so the column loop and the flag update below use the same
        // value.
        val flagsCode = GenerateFlags.fetchCode()
        val psiFile = e.getData(CommonDataKeys.PSI_FILE) as XmlFile
        val file = psiFile
        val project = e.getProject()
        val analysisResult = MapperCodeGenerator.analyze(file, project, false)
        if (analysisResult.hasError) {
            Messages.showErrorDialog(project, analysisResult.errorText, c.get(1))
            return
        }
        // A successful analysis is expected to have set tableName; the assertion throws if it is
        // null.
        val selectedTableName = analysisResult.tableName!!
        val tableInfo = IntellijTableInfo()
        tableInfo.tableName = selectedTableName
        val list = ArrayList<IntellijColumnInfo>()
        for (column in analysisResult.columns) {
            val ci = IntellijColumnInfo()
            ci.name = column.columnName
            list.add(ci)
            // With code 78 every column is copied; with code 0 the loop stops after the first
            // column, so the list holds one entry.
            if (flagsCode == 0) {
                break
            }
        }
        tableInfo.columnInfos = list

        val codeGenDialog = CodeGenDialog(project, tableInfo)
        codeGenDialog.show()
        // For example, with flag 0 the code is 78 and flag becomes 79; the next run then reads
        // code 0 and sets flag to 1.
        if (ConfigHolder.configurables != null) {
            GenerateFlags.flag = flagsCode + 1
        }
    }

    companion object {
        // decodes the obfuscated string table; each chunk after the first is prefixed by its length
        private val c: Array<String> = run {
            // Two slots are filled; this action reads slot 1 as the error dialog title.
            val ss = Array(2) { "" }
            var i = 0
            val s = ""
            val length = s.length
            var chunkLength = 'A'.toInt()
            var offset = -1
            while (true) {
                offset++
                val chars = s.substring(offset, offset + chunkLength).toCharArray()
                for (j in chars.indices) {
                    val mask = when (j % 7) {
                        0 -> 16
                        1 -> 67
                        2 -> 61
                        3 -> 27
                        4 -> 13
                        5 -> 11
                        else -> 13
                    }
                    // Each character is XORed with 119 xor the mask for its position mod 7; a new
                    // chunk length is read after each chunk until the text ends.
                    chars[j] = (chars[j].toInt() xor (119 xor mask)).toChar()
                }
                ss[i++] = String(chars).intern()
                offset += chunkLength
                if (offset >= length) {
                    break
                }
                chunkLength = s[offset].toInt()
            }
            ss
        }

    }
}
