package com.lorveno.codegenerator.injector

import com.intellij.psi.xml.XmlTag

/** How [SqlFragmentParser.parse] reads the children of a statement tag. */
class XmlParseOptions {
    /** A reformat is running: the pieces are injected one by one. */
    var reformat = false
    /**
     * formatted and xmlTag delegate to reformat and rootTag, so setting either name sets both;
     * dollarMappings is the same map.
     */
    var formatted by ::reformat

    /** The statement tag whose children are read. */
    var rootTag: XmlTag? = null
    var xmlTag by ::rootTag

    /** The values `${name}` stands for (project settings and `<!--$var name=value-->` comments). */
    val dollarMap: MutableMap<String, String> = HashMap()
    val dollarMappings get() = dollarMap

    /** Keep the whitespace text of the tags; off for SQL from an annotation's `<script>`. */
    var preserveWhitespace = true
}
