/*
 * Holds a result entry's id, type and PSI XML tag, all nullable.
 */
package com.lorveno.codegenerator.table.model.element

import com.intellij.psi.xml.XmlTag

class ResultItem {
    var id: String? = null
    var type: String? = null
    var tag: XmlTag? = null
}
