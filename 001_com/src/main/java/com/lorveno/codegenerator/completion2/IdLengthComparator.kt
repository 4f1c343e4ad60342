/*
 * Orders XML tags by the length of their id attribute, so ids a and abc compare as -2. A tag with
 * no id throws.
 */
package com.lorveno.codegenerator.completion2

import com.intellij.psi.xml.XmlTag

internal object IdLengthComparator : (XmlTag, XmlTag) -> Int {

    override fun invoke(o1: XmlTag, o2: XmlTag): Int {
        return o1.getAttributeValue("id")!!.length - o2.getAttributeValue("id")!!.length
    }
}
