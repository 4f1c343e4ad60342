/*
 * Turns a database table into text values for prompt placeholders and substitutes them into a
 * template. buildContext reads the table's data source, schema, name, comment and columns. It
 * formats the columns as a Markdown table and records the first primary-key column. render then
 * swaps each {{...}} placeholder for its value using plain string replacement.
 */
package com.lorveno.codegenerator.prompt

import com.lorveno.codegenerator.common.AutoIncrementDetector
import com.intellij.database.model.DasColumn
import com.intellij.database.psi.DbTable
import com.intellij.database.util.DasUtil

object CustomPromptEngine {

    data class TableContext(
        val projectPath: String,
        val dataSourceName: String,
        val schema: String,
        val tableName: String,
        val tableComment: String,
        val primaryKey: String,
        val columnsTable: String
    ) {
        /**
         * Recomputed on every access. The comment is shown in parentheses only when not blank,
         * e.g. "Table: user (Users)".
         */
        val currentTableInfo: String
            get() = buildString {
                append("Table: ").append(tableName)
                if (tableComment.isNotBlank()) {
                    append(" (").append(tableComment).append(")")
                }
                append("\n")
                append("Data Source: ").append(dataSourceName).append(" | Schema: ").append(schema)
                append("\n\n")
                append(columnsTable)
            }
    }

    fun buildContext(projectPath: String, table: DbTable): TableContext {
        val dataSourceName = table.dataSource.name
        val schema = DasUtil.getSchema(table)
        val tableName = table.name
        val tableComment = table.comment?.trim()?.toString() ?: ""
        // Any failure while reading columns yields an empty list, which makes both columnsTable
        // and primaryKey empty strings.
        val columns: List<DasColumn> = try {
            DasUtil.getColumns(table).toList()
        } catch (e: Throwable) {
            emptyList()
        }

        var primaryKey = ""
        val columnsTable = if (columns.isNotEmpty()) {
            val sb = StringBuilder()
            sb.append("| Column | Type | Nullable | Key | Default | Comment |\n")
            sb.append("| --- | --- | --- | --- | --- | --- |\n")
            columns.forEach { col ->
                val isPrimary = DasUtil.isPrimary(col)
                // Keeps only the first primary-key column, so a composite key reports just its
                // first column's name.
                if (isPrimary && primaryKey.isEmpty()) primaryKey = col.name
                val key = if (isPrimary) "PK" else ""
                val nullable = if (col.isNotNull) "NO" else "YES"
                // Null or blank defaults and comments are shown as "-" so no cell in the Markdown
                // table is left empty.
                val default = col.default?.takeIf { it.isNotBlank() } ?: "-"
                val comment = col.comment?.takeIf { it.isNotBlank() } ?: "-"
                // Appended after the key marker, so the Key cell reads "PK (auto)" for a key
                // column and " (auto)" for a non-key one.
                val autoSuffix = if (AutoIncrementDetector.isAutoIncrement(col)) " (auto)" else ""
                sb.append("| ")
                    .append(col.name).append(" | ")
                    .append(col.dataType.specification).append(" | ")
                    .append(nullable).append(" | ")
                    .append(key).append(autoSuffix).append(" | ")
                    .append(default).append(" | ")
                    .append(comment).append(" |\n")
            }
            // trimEnd drops the trailing newline after the last row.
            sb.toString().trimEnd()
        } else {
            ""
        }

        return TableContext(
            projectPath = projectPath,
            dataSourceName = dataSourceName,
            schema = schema,
            tableName = tableName,
            tableComment = tableComment,
            primaryKey = primaryKey,
            columnsTable = columnsTable
        )
    }

    /**
     * currentTableInfo is replaced first and contains the name, comment and columns. Placeholder
     * text inside those values, such as a column comment reading {{schema}}, is then replaced by
     * the later steps. Placeholders not listed here stay in the output unchanged.
     */
    fun render(template: String, context: TableContext): String {
        return template
            .replace("{{currentTableInfo}}", context.currentTableInfo)
            .replace("{{tableName}}", context.tableName)
            .replace("{{tableComment}}", context.tableComment)
            .replace("{{tableColumns}}", context.columnsTable)
            .replace("{{projectPath}}", context.projectPath)
            .replace("{{dataSource}}", context.dataSourceName)
            .replace("{{schema}}", context.schema)
            .replace("{{primaryKey}}", context.primaryKey)
    }
}
