package com.lorveno.codegenerator.mybatisGenerator

import org.mybatis.generator.api.IntrospectedTable
import org.mybatis.generator.api.PluginAdapter
import org.mybatis.generator.config.TableConfiguration

/**
 * Stored among the table's own properties.
 */
private const val XML_MAPPER_NAME = "xmlMapperName"

/**
 * The mapper XML's own name (without ".xml"), which MyBatis Generator 1.3.7's TableConfiguration lacks: kept as a
 * table property that [XmlMapperNamePlugin] gives the generated XML file.
 */
var TableConfiguration.xmlMapperName: String?
    get() = getProperty(XML_MAPPER_NAME)
    set(value) = addProperty(XML_MAPPER_NAME, value)

/** Names the mapper XML of each table that has an [xmlMapperName]; the others keep the mapper's name. */
class XmlMapperNamePlugin : PluginAdapter() {
    // The plugin takes no settings, so it is always valid.
    override fun validate(warnings: MutableList<String>): Boolean = true

    override fun initialized(introspectedTable: IntrospectedTable) {
        // The property holds the bare name; ".xml" is added here.
        introspectedTable.tableConfiguration.xmlMapperName?.let { introspectedTable.myBatis3XmlMapperFileName = "$it.xml" }
    }
}
