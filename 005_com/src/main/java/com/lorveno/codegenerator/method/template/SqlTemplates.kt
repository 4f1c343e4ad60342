/*
 * Turns a parsed method name into a MethodDescriptor. Each build function makes a Builder for the
 * method with its statement tag. If part of the name went unread, it stops with the Builder's
 * failed result. Otherwise it appends the statement lines in order (head, from or set, where, and
 * for selects order and limit) and sets the result and return types. The Builder's addParam,
 * column and value calls are shared by all four statements, so parameters are named and numbered
 * in the order their clauses are written.
 */
package com.lorveno.codegenerator.method.template

import com.lorveno.codegenerator.mapper.ColumnListBuilder
import com.lorveno.codegenerator.method.GenerateResult
import com.lorveno.codegenerator.method.parser.Condition
import com.lorveno.codegenerator.method.parser.MethodConditions
import com.lorveno.codegenerator.method.parser.Operator
import com.lorveno.codegenerator.methodinfo.MapperMethodInfo
import com.lorveno.codegenerator.sqlbuilder.operationkind.MethodDescriptor
import com.lorveno.codegenerator.sqlbuilder.operationkind.MethodDescriptorParam
import org.apache.commons.lang3.StringUtils
import org.mybatis.generator.internal.db.SqlReservedWords

/**
 * Builds the mapper method and its statement from a parsed method name: the columns of the
 * properties, a parameter a value (with @Param and its jdbcType), the where conditions, order and
 * limit in the database's form. A name the parser could not read gives a failed result.
 */
object SqlTemplates {

    fun buildSelect(columns: List<String>, conditions: MethodConditions, methodInfo: MapperMethodInfo): GenerateResult {
        val builder = Builder(methodInfo, "select")
        val unreadable = builder.unreadable(conditions)
        if (unreadable != null) return unreadable
        val descriptor = builder.descriptor
        // AllExcept selects every mapped property not named in the method, e.g. with properties
        // id, name and age, findAllExceptAge selects id and name.
        val selected = if (conditions.except) builder.allProperties().filter { it !in columns } else columns
        val distinct = if (conditions.distinct) " distinct" else ""
        // With no named columns, the mapper's base column list is included when it has one;
        // otherwise the columns of all properties are written out below.
        if (selected.isEmpty() && methodInfo.baseColumnListId != null) {
            descriptor.lines.add("select$distinct")
            descriptor.lines.add("<include refid=\"${methodInfo.baseColumnListId}\"/>")
        } else {
            val names = selected.ifEmpty { builder.allProperties() }
            descriptor.lines.add("select$distinct " + names.joinToString(", ") { builder.column(it) })
        }
        descriptor.lines.add("from " + methodInfo.tableName)
        builder.where(conditions.items)
        builder.orderAndLimit(conditions)
        val rowType: String
        // One selected column returns its property's Java type. Anything else returns the model,
        // through the result map only when secondaryFlag is set and a map id exists.
        if (selected.size == 1) {
            rowType = builder.javaType(selected[0])
            descriptor.attributes["resultType"] = rowType
        } else {
            rowType = methodInfo.modelType
            val resultMapId = methodInfo.resultMapConfig.resultMapId
            if (methodInfo.resultMapConfig.secondaryFlag && resultMapId != null) {
                descriptor.attributes["resultMap"] = resultMapId
            } else {
                descriptor.attributes["resultType"] = rowType
            }
        }
        // This is called once rowType is fixed, so that either the single or the List return type
        // has its row type imported.
        builder.addImport(rowType)
        // First/One return one row; otherwise the method returns a java.util.List of rows, which
        // also needs its import.
        if (conditions.single) {
            descriptor.returnType = rowType
        } else {
            descriptor.returnType = "java.util.List<$rowType>"
            descriptor.imports.add("java.util.List")
        }
        return GenerateResult.ok(descriptor)
    }

    fun buildCount(columns: List<String>, conditions: MethodConditions, methodInfo: MapperMethodInfo): GenerateResult {
        val builder = Builder(methodInfo, "select")
        val unreadable = builder.unreadable(conditions)
        if (unreadable != null) return unreadable
        val descriptor = builder.descriptor
        // countDistinct counts distinct combinations of the named columns, e.g.
        // countDistinctNameAndAgeBy… gives count(distinct name, age); otherwise it is count(*). A
        // count gets no order or limit.
        val counted = if (conditions.distinct) "distinct " + columns.joinToString(", ") { builder.column(it) } else "*"
        descriptor.lines.add("select count($counted)")
        descriptor.lines.add("from " + methodInfo.tableName)
        builder.where(conditions.items)
        descriptor.attributes["resultType"] = "java.lang.Integer"
        // The statement's resultType is the boxed Integer while the method returns the primitive
        // int.
        descriptor.returnType = "int"
        return GenerateResult.ok(descriptor)
    }

    fun buildUpdate(columns: List<String>, conditions: MethodConditions, methodInfo: MapperMethodInfo): GenerateResult {
        val builder = Builder(methodInfo, "update")
        val unreadable = builder.unreadable(conditions)
        if (unreadable != null) return unreadable
        val descriptor = builder.descriptor
        val indent = ColumnListBuilder.indent
        descriptor.lines.add("update " + methodInfo.tableName)
        if (columns.isEmpty()) {
            // updateBy…: every other property is set from the model when it is not null
            val model = methodInfo.modelVarName
            // The model parameter is added before where() adds the condition parameters, so it
            // keeps its plain variable name.
            builder.addParam(model, methodInfo.modelType, methodInfo.modelType)
            builder.addImport(methodInfo.modelType)
            // Properties used in the conditions are left out of the set clause, so updateById
            // never assigns the id it matches on.
            val conditionProperties = conditions.items.map { it.property }
            descriptor.lines.add("<set>")
            for (property in builder.allProperties().filter { it !in conditionProperties }) {
                // Each assignment sits in an if, so a null property keeps its column value; <set>
                // drops the comma after the last assignment written.
                descriptor.lines.add("$indent<if test=\"$model.$property != null\">")
                descriptor.lines.add("$indent$indent${builder.column(property)} = ${builder.value("$model.$property", property)},")
                descriptor.lines.add("$indent</if>")
            }
            descriptor.lines.add("</set>")
        } else {
            descriptor.lines.add("set")
            columns.forEachIndexed { index, property ->
                val column = builder.column(property)
                // Each named property gets a parameter of its own, e.g. updateNameAndIncAgeById
                // writes name = #{name} and age = age + #{age}, then where id = #{id}.
                val value = builder.value(builder.addParam(property), property)
                val sign = conditions.increments[property]
                val assignment = if (sign != null) "$column = $column $sign $value" else "$column = $value"
                // A plain set has nothing to strip a comma, so one is written after every
                // assignment but the last.
                descriptor.lines.add(indent + assignment + if (index < columns.size - 1) "," else "")
            }
        }
        builder.where(conditions.items)
        return GenerateResult.ok(descriptor)
    }

    fun buildDelete(columns: List<String>, conditions: MethodConditions, methodInfo: MapperMethodInfo): GenerateResult {
        val builder = Builder(methodInfo, "delete")
        val unreadable = builder.unreadable(conditions)
        if (unreadable != null) return unreadable
        builder.descriptor.lines.add("delete from " + methodInfo.tableName)
        builder.where(conditions.items)
        return GenerateResult.ok(builder.descriptor)
    }

    /** The statement under construction: its columns, parameters and clauses. */
    private class Builder(val methodInfo: MapperMethodInfo, tagName: String) {
        /**
         * Filled in by the build functions and returned in the result; params and imports gather
         * as the clauses are written.
         */
        val descriptor = MethodDescriptor()
        private val config = methodInfo.resultMapConfig

        init {
            descriptor.name = methodInfo.methodName
            descriptor.tagName = tagName
        }

        /**
         * Returns null when the parser read the whole name. Otherwise it returns a failed result
         * quoting the unread rest, which each build function returns before writing anything.
         */
        fun unreadable(conditions: MethodConditions): GenerateResult? {
            val rest = conditions.unparsed ?: return null
            return GenerateResult.fail("can't read \"$rest\" of ${methodInfo.methodName}: no property or keyword of the table matches it")
        }

        /**
         * All mapped properties in the key order of propertyColumns; used for whole-row selects,
         * AllExcept and updateBy….
         */
        fun allProperties(): List<String> = config.propertyColumns.keys.toList()

        fun column(property: String): String {
            // The column is looked up by the lower-cased property first, then by the exact
            // property name; when neither map has it, the property itself is the column.
            val column = config.lowerCaseColumns[property.lowercase()] ?: config.propertyColumns[property] ?: property
            // With primaryFlag set, a reserved-word column is quoted with backticks for MySQL and
            // MariaDB and with double quotes for every other database.
            if (config.primaryFlag && SqlReservedWords.containsWord(column)) {
                return if (methodInfo.databaseType.equals("MySql", true) || methodInfo.databaseType.equals("MariaDB", true)) "`$column`" else "\"$column\""
            }
            return column
        }

        /**
         * An unknown property type becomes java.lang.Object, which addImport skips.
         */
        fun javaType(property: String): String = methodInfo.propertyTypes[property] ?: "java.lang.Object"

        /**
         * E.g. name with jdbcType VARCHAR gives #{name,jdbcType=VARCHAR}; without a jdbcType it
         * gives #{name}.
         */
        fun value(name: String, property: String): String {
            val jdbcType = config.lowerCaseJdbcTypes[property.lowercase()]
            return if (jdbcType != null) "#{$name,jdbcType=$jdbcType}" else "#{$name}"
        }

        fun addImport(type: String) {
            // Primitives, other names without a dot, and java.lang types get no import.
            if (type.contains('.') && !type.startsWith("java.lang.")) {
                descriptor.imports.add(type)
            }
        }

        /** Adds a parameter with @Param, named after the property (numbered when the name is taken). */
        fun addParam(property: String, fullType: String = javaType(property), genericType: String = javaType(property)): String {
            // E.g. three conditions on age give parameters age, age1 and age2.
            var name = property
            var number = 1
            while (descriptor.params.any { it.name == name }) {
                name = property + number++
            }
            descriptor.params.add(MethodDescriptorParam(fullType, genericType, name, name))
            // Only genericType is imported here; for IN lists, expression() imports java.util.List
            // itself.
            addImport(genericType)
            return name
        }

        fun where(items: List<Condition>) {
            // The first condition opens with where and its connector is ignored; each later one
            // starts with its own and/or.
            items.forEachIndexed { index, condition ->
                val expression = expression(condition)
                val first = (if (index == 0) "where " else condition.connector + " ") + expression[0]
                descriptor.lines.add(first)
                // The later lines of a multi-line expression (the IN lists) are added as they are.
                descriptor.lines.addAll(expression.drop(1))
            }
        }

        /**
         * Returns the condition as statement lines, adding the parameters it needs to the
         * descriptor on the way.
         */
        private fun expression(condition: Condition): List<String> {
            val property = condition.property
            val column = column(property)
            val operator = condition.operator
            // E.g. findByIdIn adds a parameter idList of List<T>, where T is the id's type, and
            // writes id in followed by a foreach producing (#{item}, …).
            if (operator == Operator.IN || operator == Operator.NOT_IN) {
                val list = addParam(property + "List", "java.util.List<${javaType(property)}>", javaType(property))
                descriptor.imports.add("java.util.List")
                val not = if (operator == Operator.NOT_IN) "not " else ""
                return listOf("$column ${not}in",
                        "<foreach collection=\"$list\" item=\"item\" open=\"(\" separator=\",\" close=\")\">",
                        ColumnListBuilder.indent + value("item", property),
                        "</foreach>")
            }
            if (operator == Operator.BETWEEN) {
                // Between takes two parameters, e.g. AgeBetween gives beginAge and endAge.
                val begin = value(addParam("begin" + StringUtils.capitalize(property), javaType(property), javaType(property)), property)
                val end = value(addParam("end" + StringUtils.capitalize(property), javaType(property), javaType(property)), property)
                return listOf("$column between $begin and $end")
            }
            // Operators taking no value (IsNull, IsNotNull, True, False) add no parameter and
            // leave value empty; EQUALS falls to the else branch below.
            val value = if (operator.paramCount == 1) value(addParam(property), property) else ""
            return listOf(when (operator) {
                Operator.NOT -> "$column != $value"
                // Comparison signs are written as XML entities because these lines go into the
                // mapper XML.
                Operator.GREATER_THAN -> "$column &gt; $value"
                Operator.GREATER_THAN_EQUAL -> "$column &gt;= $value"
                Operator.LESS_THAN -> "$column &lt; $value"
                Operator.LESS_THAN_EQUAL -> "$column &lt;= $value"
                Operator.IS_NULL -> "$column is null"
                Operator.IS_NOT_NULL -> "$column is not null"
                Operator.LIKE -> "$column like $value"
                Operator.NOT_LIKE -> "$column not like $value"
                // Starting, ending and containing put % around the value through the database's
                // concatenation.
                Operator.STARTING_WITH -> "$column like " + concat(value, "'%'")
                Operator.ENDING_WITH -> "$column like " + concat("'%'", value)
                Operator.CONTAINING -> "$column like " + concat("'%'", value, "'%'")
                Operator.TRUE -> "$column = true"
                Operator.FALSE -> "$column = false"
                else -> "$column = $value"
            })
        }

        /**
         * Oracle joins the parts with ||, e.g. #{name} || '%'; other databases get concat(#{name},
         * '%').
         */
        private fun concat(vararg parts: String): String =
                if (isOracle()) parts.joinToString(" || ") else "concat(" + parts.joinToString(", ") + ")"

        private fun isOracle() = methodInfo.databaseType.equals("Oracle", true)

        private fun isSqlServer() = methodInfo.databaseType.equals("SqlServer", true)

        /**
         * Order comes first, then paging or a single-row limit. withPage is checked before single,
         * so a First name that ends in WithPage is paged, not limited to one row.
         */
        fun orderAndLimit(conditions: MethodConditions) {
            if (conditions.orderBy.isNotEmpty()) {
                descriptor.lines.add("order by " + conditions.orderBy.joinToString(", ") { column(it.property) + if (it.desc) " desc" else "" })
            }
            if (conditions.withPage) {
                // offset and pageSize are added after the condition parameters and get a number if
                // a property already took the name.
                val offset = "#{" + addParam("offset", "int", "int") + "}"
                val pageSize = "#{" + addParam("pageSize", "int", "int") + "}"
                descriptor.lines.add(when {
                    // E.g. MySQL gives limit #{offset}, #{pageSize}; Oracle and SQL Server use
                    // offset … rows fetch next … rows only; others use limit … offset ….
                    isOracle() || isSqlServer() -> "offset $offset rows fetch next $pageSize rows only"
                    methodInfo.databaseType.equals("MySql", true) -> "limit $offset, $pageSize"
                    else -> "limit $pageSize offset $offset"
                })
            } else if (conditions.single) {
                if (isSqlServer()) {
                    // SQL Server has no limit: the first row is taken by top, right after select (and distinct)
                    val select = descriptor.lines[0]
                    val head = if (select.startsWith("select distinct")) "select distinct" else "select"
                    descriptor.lines[0] = head + " top 1" + select.substring(head.length)
                } else {
                    // Oracle takes the first row with fetch first; the other databases use limit
                    // 1.
                    descriptor.lines.add(if (isOracle()) "fetch first 1 rows only" else "limit 1")
                }
            }
        }
    }
}
