/*
 * Appends a prebuilt tag to an XML file's root tag, for use as a write-command action in
 * sqlMapDocumentGenerated.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins

import com.lorveno.codegenerator.xmltag.XmlTagHolder
import com.intellij.psi.xml.XmlFile

class SubTagAdder(private val file: XmlFile, private val tagBuilder: XmlTagHolder) : Runnable{
    override fun run() {
        val rootTag = file.rootTag!!
        rootTag.addSubTag(tagBuilder.xmlTag, true)
    }
}
