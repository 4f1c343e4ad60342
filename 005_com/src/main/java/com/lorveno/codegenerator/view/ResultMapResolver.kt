package com.lorveno.codegenerator.view

import com.lorveno.codegenerator.mapper.MapperSqlParser
import com.lorveno.codegenerator.model.ColumnMapping
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.psi.xml.XmlFile

/**
 * The columns that the selects of a mapper return into one resultMap, found from the resultMap's
 * `id` value.
 */
object ResultMapResolver {

    /**
     * The select columns of every statement in the id's mapper file whose `resultMap` names the
     * id (plain or as `namespace.id`); null when no statement uses it or none of them yields a
     * column.
     */
    @JvmStatic
    fun resolveColumns(namespace: String, resultMapId: XmlAttributeValue): List<ColumnMapping>? {
        val id = resultMapId.value
        // A value outside an XML file, or a file with no root tag, gives null.
        val rootTag = (resultMapId.containingFile as? XmlFile)?.rootTag ?: return null
        val columns = rootTag.subTags
                .filter { it.name == "select" && usesResultMap(it.getAttributeValue("resultMap"), namespace, id) }
                .flatMap { statement -> MapperSqlParser.parseMapperTag(statement).second.map { ColumnMapping(it, statement) } }
        // An empty list becomes null, so callers test a single case.
        return columns.ifEmpty { null }
    }

    /** Whether a statement's `resultMap` value (one id or several, comma-separated) names [id] of [namespace]. */
    @JvmStatic
    fun usesResultMap(resultMap: String?, namespace: String, id: String): Boolean {
        if (resultMap.isNullOrBlank() || id.isEmpty()) {
            return false
        }
        // Entries are trimmed, so "a, b" names b. The id matches bare or with this namespace in
        // front.
        return resultMap.split(",").map { it.trim() }.any { it == id || it == "$namespace.$id" }
    }
}
