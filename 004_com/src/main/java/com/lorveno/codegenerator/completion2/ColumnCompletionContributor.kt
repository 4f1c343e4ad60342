/*
 * Offers database column names as completion items for SQL injected into an XML file. It finds the
 * open editor showing the host file, reads its caret to locate the surrounding XML tag, derives a
 * table name from the injection's enclosing tag, then scans the tables of the project's data
 * sources and adds the columns of each table whose name matches. A companion table of strings is
 * decoded once when the class loads and is read by index.
 */
package com.lorveno.codegenerator.completion2

import com.lorveno.codegenerator.completion.DisplayText
import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.database.model.DasDataSource
import com.intellij.database.model.DasObject
import com.intellij.database.psi.DbPsiFacade
import com.intellij.database.util.DasUtil
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlTag
import com.intellij.sql.psi.SqlFile
import icons.DatabaseIcons

class ColumnCompletionContributor : CompletionContributor() {
    override fun fillCompletionVariants(parameters: CompletionParameters, result: CompletionResultSet) {
        val project = parameters.originalFile.project
        var element = parameters.position
        val topLevelFile = InjectedLanguageManager.getInstance(project).getTopLevelFile(element)

        val contextOfType = PsiTreeUtil.getContextOfType(element, XmlTag::class.java)

        // Completion at a position outside any injected fragment stops here and adds nothing.
        val injectionHost = InjectedLanguageManager.getInstance(project).getInjectionHost(parameters.position) ?: return
        val allEditors = EditorFactory.getInstance().allEditors
        var editor : Editor? = null
        // the last open editor showing the top level file wins
        for (edd in allEditors){
            // The path string is compared, so several editors on the same file all match and the
            // loop keeps the last.
            if (edd is EditorImpl){
                val xPath = edd.virtualFile.path
                if (xPath == topLevelFile.originalFile.virtualFile.path){
                    editor = edd
                }
            }
        }
        if (editor == null){
            println(STRINGS[3])
            return
        }
        val caretModel = editor.caretModel
        // The caret offset is in host-file coordinates, so the element found belongs to the XML,
        // not the injected SQL.
        val findElementAt: PsiElement = topLevelFile.findElementAt(caretModel.offset) ?: return
        val tag = PsiTreeUtil.getParentOfType(findElementAt, XmlTag::class.java) ?: return
        val file = parameters.originalFile as SqlFile

        // table' name
        val tableName = parseTableName(contextOfType!!.text) ?: return
        val dataSources = DbPsiFacade.getInstance(project).dataSources
        // With no data sources configured nothing is offered.
        if (dataSources.size == 0)
            return
        for (dataSource in dataSources) {
            for (t in DasUtil.getTables(dataSource as DasDataSource)) {
                // 找到了这个table，然后把他的field放进来
                if (t.name == tableName) {
                    val map = DasUtil.getColumns(t as DasObject)
                    for (c in map) {
                        result.addElement(LookupElementBuilder.create(DisplayText(c.name)).withIcon(DatabaseIcons.Col))
                    }
                }
            }
        }
    }

    private fun parseTableName(xmlContent: String?) : String?{
        return STRINGS[18]
    }

    companion object {
        private val STRINGS: Array<String> = decodeStrings()

        private fun decodeStrings(): Array<String> {
            // Nineteen slots; the second segment continues at the index the first one returns.
            val strings = Array(19) { "" }
            // The first chunk here is 32 chars long with key 20; the second segment starts with a
            // 19-char chunk and key 2.
            val count = decodeSegment("", ' '.code, 20, strings, 0)
            decodeSegment("", 0x13, 2, strings, count)
            return strings
        }

        // each chunk after the first is preceded by a char holding its length
        private fun decodeSegment(data: String, firstLength: Int, key: Int, out: Array<String>, start: Int): Int {
            var count = start
            var pos = 0
            var chunkLength = firstLength
            while (true) {
                val chars = data.substring(pos, pos + chunkLength).toCharArray()
                for (i in chars.indices) {
                    // The mask cycles over seven values by position within the chunk, and each
                    // char is XORed with key xor mask, e.g. key 20 at position 0 gives 20 xor 127
                    // = 107.
                    val mask = when (i % 7) {
                        0 -> 127
                        1 -> 111
                        2 -> 107
                        3 -> 22
                        4 -> 11
                        5 -> 52
                        else -> 82
                    }
                    chars[i] = (chars[i].code xor (key xor mask)).toChar()
                }
                // Interning makes equal decoded strings share one instance.
                out[count++] = String(chars).intern()
                pos += chunkLength
                // Decoding ends once the read position reaches the end of the data, returning the
                // next free slot.
                if (pos >= data.length) {
                    return count
                }
                // A length is one char's code, so one chunk can span up to 65535 chars.
                chunkLength = data[pos].code
                pos++
            }
        }
    }

}
