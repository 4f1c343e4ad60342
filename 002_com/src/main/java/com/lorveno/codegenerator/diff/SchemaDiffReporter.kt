/*
 * Turns a DiffResult into a plain-text report that ends with a task instruction for updating code.
 * Sections are written in a fixed order: header, optional no-data-source note, file paths, diff
 * lines, full name lists, then the task. Each private helper appends to the shared StringBuilder.
 * The format extensions decide whether a type or property is shown next to a name.
 */
package com.lorveno.codegenerator.diff

import com.lorveno.codegenerator.diff.TableDiffer.ColumnDef
import com.lorveno.codegenerator.diff.TableDiffer.DiffResult
import com.lorveno.codegenerator.diff.TableDiffer.FieldDef
import com.lorveno.codegenerator.diff.TableDiffer.ResultMapMapping

object SchemaDiffReporter {

    fun buildReport(result: DiffResult): String {
        val sb = StringBuilder()
        appendSchemaHeader(sb, result)
        sb.append('\n')

        // The note appears only when no DB columns were loaded but entity fields exist, which
        // signals that the diff came from code alone.
        if (result.dbColumns.isEmpty() && result.entityFields.isNotEmpty()) {
            sb.append("Note: no database table info was available (no data source connected).\n")
            sb.append("The report below is based on the entity class and Mapper XML only.\n\n")
        }

        sb.append("Files:\n")
        // Each path line is written only when that path is non-null, with the user's home prefix
        // shortened to "~".
        result.entityPath?.let { sb.append("- Entity: ${abbreviateHomePath(it)}\n") }
        result.xmlPath?.let { sb.append("- Mapper XML: ${abbreviateHomePath(it)}\n") }
        result.mapperPath?.let { sb.append("- Mapper interface: ${abbreviateHomePath(it)}\n") }
        sb.append('\n')

        sb.append("Diff:\n")
        // Every append helper returns without writing when its list is empty, so only categories
        // that have entries show up.
        appendColumnDiff(sb, "DB columns missing in entity", result.missingInEntity)
        appendColumnDiff(sb, "DB columns missing in XML", result.missingInXml)
        appendFieldDiff(sb, "Entity fields not in DB", result.extraInEntity)
        appendXmlColumns(sb, "XML columns not in DB", result.extraInXml)

        // "No differences" is claimed only when DB columns are known; with no DB data, empty diff
        // lists do not mean the schema matches.
        if (result.dbColumns.isNotEmpty()
            && result.missingInEntity.isEmpty()
            && result.missingInXml.isEmpty()
            && result.extraInEntity.isEmpty()
            && result.extraInXml.isEmpty()
        ) {
            sb.append("- No column differences found.\n")
        }

        sb.append('\n')
        if (result.dbColumns.isNotEmpty()) {
            // These full lists show bare names, whereas the diff lines above add the type in
            // parentheses.
            sb.append("DB columns: ${result.dbColumns.joinToString(", ") { it.formatColumnName() }}\n")
        }
        if (result.entityFields.isNotEmpty()) {
            sb.append("Entity fields: ${result.entityFields.joinToString(", ") { it.formatFieldName() }}\n")
        }
        if (result.xmlColumns.isNotEmpty()) {
            sb.append("XML columns: ${result.xmlColumns.joinToString(", ")}\n")
        }
        if (result.resultMapMappings.isNotEmpty()) {
            sb.append("ResultMap mappings: ")
            sb.append(result.resultMapMappings.joinToString(", ") { it.formatMapping() })
            sb.append('\n')
        }
        sb.append("\nTask: Update the listed files to align the entity and Mapper XML with the database schema. ")
        sb.append("Add missing references, remove obsolete references, and preserve intentional custom SQL.\n")
        return sb.toString()
    }

    private fun appendColumnDiff(sb: StringBuilder, label: String, items: List<ColumnDef>) {
        if (items.isEmpty()) return
        sb.append("- $label: ")
        sb.append(items.joinToString(", ") { it.formatColumnNote() })
        sb.append('\n')
    }

    private fun appendFieldDiff(sb: StringBuilder, label: String, items: List<FieldDef>) {
        if (items.isEmpty()) return
        sb.append("- $label: ")
        sb.append(items.joinToString(", ") { it.formatFieldNote() })
        sb.append('\n')
    }

    private fun appendXmlColumns(sb: StringBuilder, label: String, items: List<String>) {
        if (items.isEmpty()) return
        sb.append("- $label: ${items.joinToString(", ")}\n")
    }

    /**
     * With home "/home/u", the path "/home/u/p/A.java" becomes "~/p/A.java". A blank home, or a
     * path outside it, is returned unchanged.
     */
    private fun abbreviateHomePath(path: String): String {
        val home = System.getProperty("user.home", "")
        return if (home.isNotBlank() && path.startsWith(home)) "~" + path.substring(home.length) else path
    }

    private fun ColumnDef.formatColumnNote(): String {
        // A column with jdbcType BIGINT prints as "id (BIGINT)", and with a null jdbcType it
        // prints as just "id".
        return if (jdbcType == null) name else "$name ($jdbcType)"
    }

    private fun FieldDef.formatFieldNote(): String {
        return if (type == null) name else "$name ($type)"
    }

    private fun ColumnDef.formatColumnName(): String {
        return name
    }

    private fun FieldDef.formatFieldName(): String {
        return name
    }

    private fun ResultMapMapping.formatMapping(): String {
        // A mapping prints as "user_name -> userName", or as the bare column when the property is
        // null or blank.
        return if (property.isNullOrBlank()) column else "$column -> $property"
    }

    private fun appendSchemaHeader(sb: StringBuilder, result: DiffResult) {
        // A blank name or the literal "unknown" counts as having no table, which switches the
        // heading to the Mapper XML review wording.
        if (result.tableName.isNotBlank() && result.tableName != "unknown") {
            sb.append("\uD83D\uDCCB Schema change detected: `${result.tableName}`\n")
        } else {
            sb.append("\uD83D\uDCCB Code review based on Mapper XML\n")
        }
    }
}
