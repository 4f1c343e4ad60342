/*
 * Mutable holder for a generation outcome: callers check isError and show errorMessage, while the
 * other fields carry the generated class, XML file and columns.
 */
package com.lorveno.codegenerator.action3

import com.lorveno.codegenerator.model.resultmap.join.ColumnMeta
import com.intellij.psi.PsiClass
import com.intellij.psi.xml.XmlFile

class GenerateResult {
    var title: String? = ""
    var description: String? = ""
    var isError = false
    var errorMessage: String? = ""
    var psiClass: PsiClass? = null
    var xmlFile: XmlFile? = null
    var columns: List<ColumnMeta> = ArrayList()
}
