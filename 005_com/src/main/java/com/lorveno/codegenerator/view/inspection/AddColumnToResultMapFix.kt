/*
 * Quick fix offered on a result column that cannot be resolved. When applied, it compares the
 * columns already mapped in the result map with the columns parsed from the statement tag, then
 * opens a selection dialog that lists the missing ones. The tags are stored when the fix is
 * created, but the result map and the statement are read only at apply time.
 */
package com.lorveno.codegenerator.view.inspection

import com.lorveno.codegenerator.mapper.AttributeUtil
import com.lorveno.codegenerator.mapper.CdataHelper
import com.lorveno.codegenerator.mapper.MapperSqlParser
import com.lorveno.codegenerator.view.intention.ColumnSelectDialog
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.psi.xml.XmlTag

/**
 * when column not match with attributevalue, show popup
 */
class AddColumnToResultMapFix(
    val attributeValue: XmlAttributeValue,
    val resultMapTag: XmlTag,
    val contextTag: XmlTag) : LocalQuickFix {
    override fun getName(): String {
        return "Add Column to ResultMap"
    }

    override fun getFamilyName(): String {
        return "MybatisCodeHelperPro"
    }

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {

        val resultMap = CdataHelper.findResultMap(resultMapTag) ?: return
        val columnNames = CdataHelper.collectColumnNames(resultMap).sorted()
        // Column names are taken from the second element of the parsed result, then sorted so the
        // dialog lists them alphabetically.
        val columns = MapperSqlParser.parseMapperTag(contextTag, "").second.map {
            it.columnName
        }
        val sortedColumns = columns.sorted()
        // This check is exact and case-sensitive, so a column that differs from a mapped one only
        // by letter case still counts as missing.
        val needAddColumns = sortedColumns.filter {
            !columnNames.contains(it)
        }
        val newAdded = mutableListOf<String>()
        val type = AttributeUtil.splitValues(resultMapTag.getAttribute("type"))
        // invokeLater shows the dialog after applyFix returns, not inside the fix call.
        ApplicationManager.getApplication().invokeLater {
            ColumnSelectDialog(columnNames, sortedColumns, needAddColumns, type, project, resultMap).show()
        }
    }
}
