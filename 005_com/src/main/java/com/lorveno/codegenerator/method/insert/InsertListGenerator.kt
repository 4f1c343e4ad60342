/*
 * Builds the descriptor of an insertList mapper method: a List parameter named list and an insert
 * statement whose foreach adds one value tuple per item. The helpers set the insert tag, the int
 * return, the entity import and the generated-key attributes, and they drop the key column when
 * the database generates it.
 */
package com.lorveno.codegenerator.method.insert

import com.lorveno.codegenerator.mapper.ColumnListBuilder
import com.lorveno.codegenerator.method.GenerateResult
import com.lorveno.codegenerator.method.context.InsertMethodContext
import com.lorveno.codegenerator.sqlbuilder.operationkind.MethodDescriptor
import com.lorveno.codegenerator.sqlbuilder.operationkind.MethodDescriptorParam
import com.lorveno.codegenerator.table.model.element.ColumnInfo

/** insertList: one insert of a list of models, a row an item. */
object InsertListGenerator {

    fun generate(context: InsertMethodContext): GenerateResult {
        val descriptor = insertDescriptor("insertList", context)
        val entity = context.entityName
        descriptor.params.add(MethodDescriptorParam("java.util.List<$entity>", entity, "list", "list"))
        descriptor.imports.add("java.util.List")
        val columns = insertedColumns(context)
        val indent = ColumnListBuilder.indent
        // Every column must have a name, or the !! throws; the column list and the value tuple
        // below keep the same order.
        descriptor.lines.add("insert into ${context.tableName}(" + columns.joinToString(", ") { it.column!! } + ")")
        descriptor.lines.add("values")
        descriptor.lines.add("<foreach collection=\"list\" item=\"item\" separator=\",\">")
        // Each value reads item.<field>, so field name with jdbcType VARCHAR gives
        // #{item.name,jdbcType=VARCHAR}.
        descriptor.lines.add(indent + "(" + columns.joinToString(", ") { value("item." + it.field, it) } + ")")
        descriptor.lines.add("</foreach>")
        return GenerateResult.ok(descriptor)
    }

    /** The statement's descriptor with the key read back when the database generates it. */
    internal fun insertDescriptor(name: String, context: InsertMethodContext): MethodDescriptor {
        val descriptor = MethodDescriptor()
        descriptor.name = name
        descriptor.tagName = "insert"
        descriptor.returnType = "int"
        // Only a qualified entity name needs an import; a bare name such as User is not added.
        if (context.entityName.contains('.')) {
            descriptor.imports.add(context.entityName)
        }
        // Both the flag and a key column are needed; usePrimaryKey with no column sets no key
        // attributes.
        if (context.usePrimaryKey && context.primaryKeyColumn != null) {
            descriptor.attributes["useGeneratedKeys"] = "true"
            descriptor.attributes["keyProperty"] = context.primaryKeyColumn!!
        }
        return descriptor
    }

    /** Every column but a key the database generates. */
    internal fun insertedColumns(context: InsertMethodContext): List<ColumnInfo> =
            context.columns.filter { !context.usePrimaryKey || it.field != context.primaryKeyColumn }

    /**
     * Without a jdbcType the placeholder is just #{name}.
     */
    internal fun value(name: String, column: ColumnInfo): String =
            if (column.jdbcType != null) "#{$name,jdbcType=${column.jdbcType}}" else "#{$name}"
}
