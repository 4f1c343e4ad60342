package com.lorveno.codegenerator.mapper

import com.intellij.psi.xml.XmlAttribute

/** Values of mapper XML attributes. */
object AttributeUtil {

    /** The attribute's value split at commas, trimmed, blanks dropped; empty for no attribute. */
    @JvmStatic
    fun splitValues(attribute: XmlAttribute?): List<String> {
        // A missing attribute and a blank value both give an empty list; "a, ,b" gives [a, b].
        val value = attribute?.value ?: return emptyList()
        return value.split(",").map { it.trim() }.filter { it.isNotEmpty() }
    }
}
