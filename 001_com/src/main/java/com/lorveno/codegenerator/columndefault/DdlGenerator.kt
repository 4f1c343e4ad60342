/*
 * Builds a SQL Server CREATE TABLE script from a generation context. The script starts with a
 * header comment holding the current time and a commented-out DROP, followed by one definition per
 * field, then single-column indexes, composite indexes and unique constraints, all joined with
 * commas. Column comments become sp_addextendedproperty calls appended after the closing
 * parenthesis. Per-field column info comes from ColumnDefaults, and class analysis goes to a
 * FieldValidator built over FieldTypeChecker.
 */
package com.lorveno.codegenerator.columndefault

import com.lorveno.codegenerator.classgen.context.FromJavaToCrudGenerateContext
import com.lorveno.codegenerator.codegen.FieldConfig
import com.lorveno.codegenerator.codegen.dialect.ClassFieldResolver
import com.lorveno.codegenerator.codegen.dialect.FieldValidator
import com.lorveno.codegenerator.util.DateFormats
import com.lorveno.codegenerator.completion2.NameUtil
import com.lorveno.codegenerator.dialog2.ColumnDefinition
import com.lorveno.codegenerator.model.column.ColumnConfig
import com.lorveno.codegenerator.myconfigurable.Profile
import com.google.common.base.Joiner
import com.google.common.collect.Lists
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import org.apache.commons.lang.StringUtils
import java.util.Date

/**
 * Produces SQL Server CREATE TABLE statements.
 */
object DdlGenerator : ClassFieldResolver {
    override fun getFieldInfos(field: PsiField): List<ColumnConfig> = ColumnDefaults.defaultsForField(field)

    override fun toColumnName(context: FromJavaToCrudGenerateContext): String {
        val tableName = context.tableName
        val fields = context.genCodeProps
        val indexFields = context.multipleColumnIndex
        val uniqueFields = context.multipleColumnUnique
        val primary = context.primaryProp
        val profile = context.profile

        // The formatted name is used in the DROP and CREATE lines, while the description
        // statements below pass the unformatted tableName.
        val tableNameToUse = NameUtil.formatName(tableName, "SqlServer")
        StringBuilder().let { builder ->
            builder.append("-- auto Generated on %s\n".format(DateFormats.format(Date())))
            builder.append("-- DROP TABLE IF EXISTS $tableNameToUse;\n")
            builder.append("CREATE TABLE $tableNameToUse(\n")

            val indexStrList = ArrayList<String>()


            val columnDeList = ArrayList<String>()
            // Single-column indexes are gathered apart from the column definitions and appended
            // once every column is in, so no index line sits between two columns.
            val indexList = Lists.newArrayList<String>()
            for (field in fields) {
                columnDeList.add(buildColumnDefinition(field, profile))

                if (field.hasIndex()!!) {
                    indexList.add("${NameUtil.indent}INDEX ix_${field.name()} (${field.name()})")
                }
                if (StringUtils.isNotBlank(field.comment())) {
                    // quotes in the comment are doubled so the SQL literal stays intact
                    indexStrList.add(
                        "go\nexec sp_addextendedproperty 'MS_Description', '${
                            StringUtils.replace(field.comment(), "'", "''")
                        }', 'SCHEMA', 'dbo', 'TABLE', '$tableName', 'COLUMN', '${field.name()}'\n"
                    )
                }
            }
            columnDeList.addAll(indexList)

            if (!indexFields.isEmpty()) {
                for (index in indexFields) {
                    // The composite index name and column list are built by appending pieces and
                    // trimming one trailing character. For fields a and b, "INDEX [ix_a_b_"
                    // becomes "INDEX [ix_a_b](", then "INDEX [ix_a_b](a,b," is trimmed and closed
                    // to "INDEX [ix_a_b](a,b)".
                    var indexName = "INDEX [ix_"
                    for (fieldName in index) {
                        indexName = "$indexName${fieldName}_"
                    }
                    indexName = indexName.substring(0, indexName.length - 1) + "]("
                    for (fieldName in index) {
                        indexName += "$fieldName,"
                    }
                    indexName = indexName.substring(0, indexName.length - 1)
                    columnDeList.add("$indexName)")
                }
            }

            if (!uniqueFields.isEmpty()) {
                for (index in uniqueFields) {
                    // This is built the same way as the composite indexes, giving "CONSTRAINT
                    // [ux_a_b] UNIQUE(a,b)" for fields a and b.
                    var indexName = "CONSTRAINT [ux_"
                    for (fieldName in index) {
                        indexName = "$indexName${fieldName}_"
                    }
                    indexName = indexName.substring(0, indexName.length - 1) + "] UNIQUE("
                    for (fieldName in index) {
                        indexName = "$indexName$fieldName,"
                    }
                    indexName = indexName.substring(0, indexName.length - 1)
                    columnDeList.add("$indexName)")
                }
            }
            // Joining with ",\n" puts a comma after every entry but the last, so the list closes
            // cleanly before ")".
            builder.append(Joiner.on(",\n").join(columnDeList))
                .append("\n")
                .append(")")

            // Description statements come after the closing parenthesis, each after a "go" line of its own (a batch
            // separator SQL Server tools read only alone on its line).
            return builder.toString()+"\n"+Joiner.on("\n").join(indexStrList)

        }

    }

    /**
     * Builds one column line in a fixed order: indent, formatted name, type, optional "(length)",
     * UNIQUE, NOT NULL, then either a DEFAULT or the identity clause. For a non-nullable
     * auto-increment int column with no length, this gives the indent, the formatted name and "int
     * NOT NULL IDENTITY(1,1) PRIMARY KEY".
     */
    private fun buildColumnDefinition(column: ColumnDefinition, profile: Profile): String {
        val builder = StringBuilder()
        builder.append(NameUtil.indent).append(NameUtil.formatName(column.name(), "SqlServer"))
            .append(" ")
            .append(column.type())
        if (StringUtils.isNotBlank(column.length())) {
            builder.append(" (" + column.length() + ")")
        }
        if (column.unique()!!) {
            builder.append(" UNIQUE")
        }
        if (!column.nullable()) {
            builder.append(" NOT NULL")
        }
        // DEFAULT is written only for columns that are not auto-increment, and only when
        // useDefault is set and the default value is not blank. The value is inserted as given,
        // without quoting.
        if (!column.autoIncrement()) {
            if (column.useDefault()!! && StringUtils.isNotBlank(column.defaultValue())) {
                val defaultVal = column.defaultValue()
                builder.append(" DEFAULT $defaultVal")
            }
        }
        if (column.autoIncrement()) {
            builder.append(" IDENTITY(1,1) PRIMARY KEY")
        }
        return builder.toString()
    }


    /**
     * Class analysis goes through tableInfoParser, which is declared below but set when the object
     * is initialized, before any call.
     */
    override fun analyzeClass(pc: PsiClass): FieldConfig = tableInfoParser.checkFields(pc)

    private val tableInfoParser = FieldValidator(FieldTypeChecker)


}
