/*
 * Mutable holder for values passed between generation steps; its string properties start empty
 * rather than null, and each instance gets its own empty fields list.
 */
package com.lorveno.codegenerator.action3

import com.lorveno.codegenerator.table.model.field.FieldInfo
import com.intellij.psi.PsiClass
import com.intellij.psi.xml.XmlFile

class GenerateContext {
    var className: String? = ""
    var packageName: String? = ""
    var fields: MutableList<FieldInfo> = ArrayList()
    var enabled: Boolean = false
    var fileName: String? = ""
    var psiClass: PsiClass? = null
    var xmlFile: XmlFile? = null


}
