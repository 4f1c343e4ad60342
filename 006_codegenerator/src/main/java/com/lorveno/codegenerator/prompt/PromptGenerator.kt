/*
 * Turns a schema DiffResult into a plain-text instruction prompt by appending fixed sections to
 * one StringBuilder, in this order: header, data-source note, file list, diff, raw name lists, and
 * closing task. The helper appenders each return early on an empty list, so no section line is
 * printed without content. Which optional lines appear depends on whether database columns, entity
 * fields, XML columns and resultMap mappings are present.
 */
package com.lorveno.codegenerator.prompt

import kotlin.text.isNotBlank
import kotlin.text.startsWith

object PromptGenerator {
    fun generate(result: SchemaDiffService.DiffResult): String {
        val sb = StringBuilder()
        header(sb, result)
        sb.append("\n")

        // Only shown when entity fields exist but no database columns do, which explains why the
        // database-based diff lines are absent.
        if (result.dbColumns.isEmpty() && result.entityFields.isNotEmpty()) {
            sb.append("Note: no database table info was available (no data source connected).\n")
            sb.append("The report below is based on the entity class and Mapper XML only.\n\n")
        }

        sb.append("Files:\n")
        result.entityPath?.let { sb.append("- Entity: ${relativize(it)}\n") }
        result.xmlPath?.let { sb.append("- Mapper XML: ${relativize(it)}\n") }
        result.mapperPath?.let { sb.append("- Mapper interface: ${relativize(it)}\n") }
        sb.append("\n")

        sb.append("Diff:\n")
        appendColumns(sb, "DB columns missing in entity", result.missingInEntity)
        appendColumns(sb, "DB columns missing in XML", result.missingInXml)
        appendFields(sb, "Entity fields not in DB", result.extraInEntity)
        appendNames(sb, "XML columns not in DB", result.extraInXml)

        // Requires known database columns so that a missing data source is never reported as "no
        // differences".
        if (result.dbColumns.isNotEmpty() &&
            result.missingInEntity.isEmpty() &&
            result.missingInXml.isEmpty() &&
            result.extraInEntity.isEmpty() &&
            result.extraInXml.isEmpty()
        ) {
            sb.append("- No column differences found.\n")
        }

        sb.append("\n")
        if (result.dbColumns.isNotEmpty()) {
            sb.append("DB columns: ${result.dbColumns.joinToString(", ") { it.name }}\n")
        }
        if (result.entityFields.isNotEmpty()) {
            sb.append("Entity fields: ${result.entityFields.joinToString(", ") { it.name }}\n")
        }
        if (result.xmlColumns.isNotEmpty()) {
            sb.append("XML columns: ${result.xmlColumns.joinToString(", ")}\n")
        }
        if (result.resultMapMappings.isNotEmpty()) {
            sb.append("ResultMap mappings: ")
            sb.append(result.resultMapMappings.joinToString(", ") {
                // A mapping with a blank property prints only its column, e.g. "id". Otherwise it
                // prints both, e.g. "user_name -> userName".
                if (it.property.isNullOrBlank()) it.column else "${it.column} -> ${it.property}"
            })
            sb.append("\n")
        }

        sb.append("\nTask: Update the listed files to align the entity and Mapper XML with the database schema. ")
        sb.append("Add missing references, remove obsolete references, and preserve intentional custom SQL.\n")

        return sb.toString()
    }

    private fun appendColumns(sb: StringBuilder, title: String, columns: List<SchemaDiffService.ColumnDef>) {
        if (columns.isEmpty()) return
        sb.append("- $title: ")
        sb.append(columns.joinToString(", ") { column ->
            if (column.jdbcType == null) column.name else "${column.name} (${column.jdbcType})"
        })
        sb.append("\n")
    }

    private fun appendFields(sb: StringBuilder, title: String, fields: List<SchemaDiffService.FieldDef>) {
        if (fields.isEmpty()) return
        sb.append("- $title: ")
        sb.append(fields.joinToString(", ") { field ->
            if (field.type == null) field.name else "${field.name} (${field.type})"
        })
        sb.append("\n")
    }

    private fun appendNames(sb: StringBuilder, title: String, names: List<String>) {
        if (names.isEmpty()) return
        sb.append("- $title: ${names.joinToString(", ")}\n")
    }

    /**
     * Shortens paths under the home directory, e.g. home "/home/a" turns "/home/a/src/X.java" into
     * "~/src/X.java".
     */
    private fun relativize(path: String): String {
        val home = System.getProperty("user.home", "")
        // The blank check matters because every path starts with an empty string. Without it, an
        // empty home would prefix "~" to every path.
        return if (home.isNotBlank() && path.startsWith(home)) {
            "~" + path.substring(home.length)
        } else {
            path
        }
    }

    private fun header(sb: StringBuilder, result: SchemaDiffService.DiffResult) {
        // A table name of "unknown" is handled like a blank one, and both give the generic header.
        if (result.tableName.isNotBlank() && result.tableName != "unknown") {
            sb.append("📋 Schema change detected: `${result.tableName}`\n")
        } else {
            sb.append("📋 Code review based on Mapper XML\n")
        }
    }
}
