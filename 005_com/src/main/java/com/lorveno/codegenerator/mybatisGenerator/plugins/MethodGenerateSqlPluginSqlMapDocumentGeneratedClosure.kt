package com.lorveno.codegenerator.mybatisGenerator.plugins

import com.intellij.openapi.project.Project
import com.lorveno.codegenerator.sqlbuilder.operationkind.MethodDescriptor
import org.mybatis.generator.api.dom.xml.Attribute
import org.mybatis.generator.api.dom.xml.Element
import org.mybatis.generator.api.dom.xml.TextElement
import org.mybatis.generator.api.dom.xml.XmlElement

/**
 * The statement of a method built from its name, as the mapper XML that MyBatis Generator writes
 * holds it: rendered when the document is formatted, the tag with the method's id and the
 * descriptor's attributes, a body line a line.
 */
class MethodGenerateSqlPluginSqlMapDocumentGeneratedClosure(val project: Project?, val methodDescriptor: MethodDescriptor) : Element() {

    /**
     * Built on each call from the descriptor's current state, so changes made after construction
     * still show. The id comes first, then the descriptor's attributes in insertion order, and
     * each body line is its own text element.
     */
    override fun getFormattedContent(indentLevel: Int): String {
        val statement = XmlElement(methodDescriptor.tagName)
        statement.addAttribute(Attribute("id", methodDescriptor.name))
        methodDescriptor.attributes.forEach { (name, value) -> statement.addAttribute(Attribute(name, value)) }
        methodDescriptor.lines.forEach { statement.addElement(TextElement(it)) }
        return statement.getFormattedContent(indentLevel)
    }
}
