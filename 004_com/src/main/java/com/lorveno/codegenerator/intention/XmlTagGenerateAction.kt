/*
 * IntelliJ action that works on an XML file with a supported tag: it checks the license, renders
 * the tag's SQL, parses the table names, loads column metadata through a loader class found by
 * reflection, and resolves columns into a TableContext. It then opens GenerateConfigDialog
 * prefilled with a target directory, file path and class name. Both update and actionPerformed
 * gate on the same findXmlTag lookup. All literal text comes from the companion's strings array,
 * which is built once when the companion is initialized.
 */
package com.lorveno.codegenerator.intention

import com.lorveno.codegenerator.column.GenerateConfigDialog
import com.lorveno.codegenerator.column.XmlTagHolder
import com.lorveno.codegenerator.columns.ColumnMetadataLoader
import com.lorveno.codegenerator.license.LicenseChecker
import com.lorveno.codegenerator.logging.LoggerFactory
import com.lorveno.codegenerator.myconfigurable.Profile
import com.lorveno.codegenerator.settings2.SettingsProvider
import com.lorveno.codegenerator.util.CodegenXmlUtil
import com.lorveno.codegenerator.util.ColumnDefinition
import com.lorveno.codegenerator.util.NameUtils
import com.lorveno.codegenerator.util.SqlParser
import com.lorveno.codegenerator.util.TableContext
import com.lorveno.codegenerator.util.TableInfo
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.xml.XmlFile

/**
 * Menu action that generates code for a tag of an xml file.
 *
 * entry condition:
 * 1. must in xml file
 * 2. a supported tag must be found for the event
 */
class XmlTagGenerateAction : AnAction() {

    private val logger = LoggerFactory.forClass(XmlTagGenerateAction::class.java)

    override fun actionPerformed(event: AnActionEvent) {
        // Nothing else runs without a license.
        val licensed = LicenseChecker.checkLicense(event.project)
        if (!licensed) return
        val data = event.getData(CommonDataKeys.PSI_FILE)
        if (data !is XmlFile) {
            return
        }
        val project = event.project

        // A null tag ends the action quietly, matching update, which hides the action in that
        // case.
        val mabatisTag = CodegenXmlUtil.FileTypeChecker.findXmlTag(data, event) ?: return

        // 1. parse sql
        val (sql, argTypes) = SqlParser.renderTagSql(mabatisTag)
        // 2. find tables
        val tableInfos = SqlParser.parseTableInfos(sql)
        // 3. resolve columns
        val profile = SettingsProvider.getProfile()
        // This requires the event to carry a project, because the non-null assertion throws
        // otherwise.
        val tableMap = buildTableMap(tableInfos, event.project!!, profile)
        val tableContext = TableContext(argTypes, tableInfos, tableMap)
        SqlParser.resolveColumns(tableContext)


        // directory of the java class bound to the xml file
        var targetPath = ""
        val psiClass = CodegenXmlUtil.FileTypeChecker.findPsiClass(data)
        if (psiClass != null) {
            // targetPath stays empty unless a class bound to the XML file is found. When one is
            // found, targetPath is the directory that holds that class's file.
            targetPath = psiClass.containingFile.virtualFile.parent.path
        }
        var codeFilePath = ""
        var classNameValue = ""
        // If this attribute is null or blank, both codeFilePath and classNameValue stay empty.
        // Otherwise the class name is the attribute value converted by underscoreToUpperCamel,
        // followed by a suffix.
        val mapper = mabatisTag.getAttributeValue(strings[4])
        if (!mapper.isNullOrBlank()) {
            codeFilePath = mapper + strings[0]
            classNameValue = NameUtils.underscoreToUpperCamel(mapper) + strings[5]
        }
        // The holder passes the file and the tag to the dialog.
        val context = XmlTagHolder()
        context.psiFile = data
        context.xmlTag = mabatisTag

        val dialog = GenerateConfigDialog(argTypes, targetPath, true, codeFilePath,
                classNameValue, project, context)
        // Cancelling returns without any message; only confirming leads to the info message and
        // the log line.
        val success = dialog.showAndGet()
        if (!success) {
            return
        }

        Messages.showInfoMessage(strings[2], strings[2])
        logger.info(strings[10])
    }

    /**
     * Table names are lowercased before lookup, so ORDERS and Users are requested as orders and
     * users. An empty table list, or a missing dependency class, gives an empty map. Otherwise the
     * loader's result is returned as is.
     */
    private fun buildTableMap(tableInfos: List<TableInfo>, project: Project, settings: Profile): Map<String, List<ColumnDefinition>> {
        val result = mutableMapOf<String, List<ColumnDefinition>>()
        if (tableInfos.isNotEmpty()) {
            val lowerTables = mutableListOf<String>()
            for (tableInfo in tableInfos) lowerTables += tableInfo.tableName.toLowerCase()
            // This check comes before the reflective instantiation, so the class named by
            // strings[9] is only loaded when the class named by strings[3] loads.
            if (!isDependencyPresent()) return result
            val dbInstance = Class.forName(strings[9]).newInstance() as ColumnMetadataLoader
            val dbResult = dbInstance.loadColumns(lowerTables, project, settings)
            return dbResult
        }
        return result
    }

    /**
     * Any Exception thrown by the lookup yields false. Errors are not caught here.
     */
    fun isDependencyPresent(): Boolean {
        return try {
            Class.forName(strings[3])
            true
        } catch (e: Exception) {
            false
        }
    }


    override fun update(event: AnActionEvent) {
        val data = event.getData(CommonDataKeys.PSI_FILE)
        val presentation = event.presentation
        // The action starts hidden, so every early return leaves it invisible.
        presentation.isVisible = false

        if (data !is XmlFile) {
            return
        }
        val mabatisTag = CodegenXmlUtil.FileTypeChecker.findXmlTag(data, event) ?: return
        presentation.isVisible = true
    }
    companion object {
        private val strings: Array<String> = decodeStrings()

        // Each table is a run of segments; the first segment's length is given,
        // every following segment is prefixed by its length character.
        private fun decodeStrings(): Array<String> {
            // count runs across both tables, so the second table's segments follow the first
            // table's segments in the array.
            val result = arrayOfNulls<String>(19)
            var count = 0
            val tables = arrayOf("" to '\t', "" to '(')
            val keys = intArrayOf(77, 35)
            for (t in tables.indices) {
                val (data, firstLength) = tables[t]
                // index starts at -1 so the first increment lands on 0. After each read, index
                // points at the next length character, and the following increment steps past it.
                // With a first length of 3, characters 0 to 2 are read, data[3] gives the next
                // length, and the next read starts at 4.
                var length = firstLength.toInt()
                var index = -1
                while (true) {
                    index++
                    result[count++] = decode(data.substring(index, index + length), keys[t])
                    index += length
                    if (index >= data.length) break
                    length = data[index].toInt()
                }
            }
            @Suppress("UNCHECKED_CAST")
            return result as Array<String>
        }

        private fun decode(segment: String, key: Int): String {
            val chars = segment.toCharArray()
            for (i in chars.indices) {
                // The mask is chosen by i % 7, so positions 0 and 7 use the same mask. XOR is its
                // own inverse, so decoding the output again with the same key restores the input.
                val mask = when (i % 7) {
                    0 -> 5
                    1 -> 77
                    2 -> 5
                    3 -> 12
                    4 -> 122
                    5 -> 46
                    else -> 9
                }
                chars[i] = (chars[i].toInt() xor (key xor mask)).toChar()
            }
            // Interning makes equal decoded strings share one instance.
            return String(chars).intern()
        }
    }
}
