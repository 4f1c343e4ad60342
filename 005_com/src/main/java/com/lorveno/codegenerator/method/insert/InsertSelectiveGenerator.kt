/*
 * Builds the insertSelective statement for an entity: it adds the entity as a parameter, and the
 * statement inserts only the columns whose property is not null.
 */
package com.lorveno.codegenerator.method.insert

import com.lorveno.codegenerator.mapper.ColumnListBuilder
import com.lorveno.codegenerator.method.GenerateResult
import com.lorveno.codegenerator.method.context.InsertMethodContext
import com.lorveno.codegenerator.sqlbuilder.operationkind.MethodDescriptorParam

/** insertSelective: inserts a model, only the fields that are not null. */
object InsertSelectiveGenerator {

    fun generate(context: InsertMethodContext): GenerateResult {
        val descriptor = InsertListGenerator.insertDescriptor("insertSelective", context)
        val entity = context.entityName
        descriptor.params.add(MethodDescriptorParam(entity, entity, ColumnListBuilder.paramName(entity), null))
        descriptor.attributes["parameterType"] = entity
        val columns = InsertListGenerator.insertedColumns(context)
        val indent = ColumnListBuilder.indent
        descriptor.lines.add("insert into " + context.tableName)
        // The first pass writes the column names and the second writes "values" and the value
        // expressions, each behind the same null test, so a null property is left out of both
        // lists together.
        for (values in listOf(false, true)) {
            if (values) {
                descriptor.lines.add("values")
            }
            // trim wraps each list in parentheses and drops the trailing comma, e.g. (name,age,)
            // becomes (name,age).
            descriptor.lines.add("<trim prefix=\"(\" suffix=\")\" suffixOverrides=\",\">")
            for (column in columns) {
                descriptor.lines.add("$indent<if test=\"${column.field} != null\">")
                descriptor.lines.add(indent + indent + (if (values) InsertListGenerator.value(column.field!!, column) else column.column) + ",")
                descriptor.lines.add("$indent</if>")
            }
            descriptor.lines.add("</trim>")
        }
        return GenerateResult.ok(descriptor)
    }
}
