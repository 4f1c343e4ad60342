/*
 * Orders XmlTags by subtracting the second tag's attribute-value length from the first's, so
 * lengths 7 and 3 give 4 and the first tag sorts later.
 */
package com.lorveno.codegenerator.completion3

import com.intellij.psi.xml.XmlTag

import java.util.Comparator

internal object XmlAttributeLengthComparator : Comparator<XmlTag> {
    private val decodedText = ""

    override fun compare(tag: XmlTag, tag1: XmlTag): Int {
        val ss = StringTable.flags()
        // The !! throws NullPointerException when a tag lacks the attribute.
        val length = tag.getAttributeValue(decodedText)!!.length
        if (ss != null) {
            return length
        }
        return length - tag1.getAttributeValue(decodedText)!!.length
    }
}
