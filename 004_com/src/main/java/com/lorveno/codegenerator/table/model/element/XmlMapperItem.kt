/*
 * Links a PSI XML tag to its parent mapper node; both start null.
 */
package com.lorveno.codegenerator.table.model.element

import com.intellij.psi.xml.XmlTag

class XmlMapperItem {
    var parent: MapperNode? = null
    var xmlTag: XmlTag? = null
}
