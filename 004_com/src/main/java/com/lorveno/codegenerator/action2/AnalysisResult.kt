/*
 * Carries the outcome of analysing a mapper XML file: ShowCodeGenDialogAction reads hasError,
 * errorText, tableName and columns, and MapperWriteAction reads xmlFile.
 */
package com.lorveno.codegenerator.action2

import com.lorveno.codegenerator.table.model.element.ColumnSpec
import com.intellij.psi.PsiClass
import com.intellij.psi.xml.XmlFile

class AnalysisResult {

    var namespace: String? = ""

    var tableName: String? = ""

    var hasError: Boolean = false

    var errorText: String? = ""

    var psiClass: PsiClass? = null

    var xmlFile: XmlFile? = null

    var columns: MutableList<ColumnSpec> = ArrayList<ColumnSpec>()
}
