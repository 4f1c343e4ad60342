/*
 * Holds an SQL entry's id and its PSI XML tag, both nullable.
 */
package com.lorveno.codegenerator.table.model.element

import com.intellij.psi.xml.XmlTag

class SqlItem {
    var id: String? = null
    var tag: XmlTag? = null
}
