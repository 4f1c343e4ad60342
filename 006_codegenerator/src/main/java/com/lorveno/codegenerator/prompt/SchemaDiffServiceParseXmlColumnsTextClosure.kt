/*
 * Maps an XmlText node to its text as a function value.
 */
package com.lorveno.codegenerator.prompt

import com.intellij.psi.xml.XmlText

internal object SchemaDiffServiceParseXmlColumnsTextClosure : (XmlText) -> CharSequence {
    override fun invoke(text: XmlText): CharSequence = text.text
}
