package com.lorveno.codegenerator.diff

import com.intellij.psi.xml.XmlText

// Maps an XML text node to its raw text.
internal object XmlTextExtractor : (XmlText) -> CharSequence {
    /**
     * Returns the node's text as-is, without trimming or entity decoding.
     */
    override fun invoke(text: XmlText): CharSequence {
        val value: String = text.text
        return value
    }
}
