/*
 * Generates Java source text for MyBatis-Plus lambda-wrapper method bodies from the condition,
 * update and query rules held in a QueryContext. Each build method starts a StringBuilder with a
 * `myQuery` wrapper declaration and one line break, then hands the WHERE chain to
 * appendConditions. It then appends its own calls (set, orderBy or select) and a final return
 * statement. The object keeps no state between calls. Only buildSelectCode writes back into the
 * passed SqlBuilder, changing its return type, imports and parameters when the query is paged.
 */
package com.lorveno.codegenerator.querygen

import com.lorveno.codegenerator.querybuilder.model.QueryContext
import com.lorveno.codegenerator.querybuilder.model.SqlBuilder
import com.lorveno.codegenerator.querybuilder.model.SqlParameterInfo
import com.lorveno.codegenerator.querymodel.base.QueryRules
import com.lorveno.codegenerator.R.SqlGenerateContext
import com.lorveno.codegenerator.codegen.dialect.DefaultStatementBuilder
import com.lorveno.codegenerator.completion2.ColumnNameHelper
import com.lorveno.codegenerator.completion2.NameConverter
import com.lorveno.codegenerator.completion2.NameUtil
import com.lorveno.codegenerator.myconfigurable.Profile
import com.lorveno.codegenerator.dbinfo.column.model.ColumnMeta
import com.google.common.collect.Lists
import com.intellij.psi.PsiClass
import java.util.Locale

/**
 * Builds MyBatis-Plus lambda wrapper code (LambdaQueryWrapper / LambdaUpdateWrapper)
 * for generated delete, update and select methods.
 */
object LambdaWrapperCodeBuilder {

    fun collectFields(pc: PsiClass, entityName: String): String {
        var result: MutableList<ColumnMeta> = Lists.newArrayList()
        pc.fields.forEach {
            val columnMeta = NameConverter.toColumnMeta(it)
            result.add(columnMeta)
        }
        var context = SqlGenerateContext()

        return ""
    }

    /**
     * Builds the Java getter name for a field, e.g. "name" -> "getName".
     */
    fun toGetterName(fieldName: String): String {
        // The name must be non-empty, or substring(0, 1) throws. Only the first character is
        // upper-cased, using the default locale, and the rest is kept as is, so "userId" becomes
        // "getUserId".
        val prefix = fieldName.substring(0, 1).uppercase(Locale.getDefault())
        val suffix = fieldName.substring(1)
        return "get$prefix$suffix"
    }

    /**
     * Uses the snapshot rules with lazy and ignoreNull both false, so eq values come from
     * parameter names. The sqlBuilder argument is not read or changed here.
     */
    fun buildDeleteCode(rules: QueryContext, sqlBuilder: SqlBuilder): String {
        val sb = StringBuilder()
        val entityName = rules.entityName
        // snapshot must be non-null, because the !! in the appendConditions call below throws
        // otherwise.
        val queryRule = rules.snapshot
        // 第一行：创建条件包装器
        sb.append("LambdaQueryWrapper<$entityName> myQuery = Wrappers.lambdaQuery($entityName.class);")
        // This is the only line break in the output. Every condition call and the return statement
        // land one after another on the second line.
        sb.appendLine()
        // 构建条件链
        appendConditions(queryRule!!, rules, sb, entityName, false, false)
        // 最后一行：执行删除
        sb.append("return delete(myQuery);")
        return sb.toString()
    }

    /**
     * The conditions come from updateConfig, which must be non-null. The SET calls and the return
     * statement are appended right after the conditions, with no separators.
     */
    fun buildUpdateCode(rules: QueryContext, sqlBuilder: SqlBuilder): String {
        val sb = StringBuilder()
        val entityName = rules.entityName
        val updateRule = rules.updateConfig
        // 第一行：创建条件包装器
        sb.append("LambdaUpdateWrapper<$entityName> myQuery = Wrappers.lambdaUpdate($entityName.class);")
        sb.appendLine()
        // 构建条件链（update 不需要 lazy）
        appendConditions(updateRule!!, rules, sb, entityName, false, false)
        // SET 子句
        val columns = updateRule.columns
        // With a null or empty column list, no set call is emitted, but `return
        // update(null,myQuery);` is still produced.
        if (columns != null && columns.isNotEmpty()) {
            for (col in columns) {
                val name = col.name
                val getter = toGetterName(name!!)
                val setter = toGetterName(name!!)
                // The parameter name is "updated" followed by whatever
                // DefaultStatementBuilder.capitalize returns for the column name, so the generated
                // method must declare a parameter with exactly that name.
                val paramName = "updated${DefaultStatementBuilder.capitalize(name)}"
                // The field reference is built by toGetterName, so a column named "status" emits
                // `myQuery.set(Order::getStatus,updatedStatus);` for an entity named Order. update
                // is called with a null entity, so the wrapper's set calls carry the new values.
                sb.append("myQuery.set($entityName::$setter,$paramName);")
            }
        }
        // 执行更新
        sb.append("return update(null,myQuery);")
        return sb.toString()
    }

    /**
     * Reads queryConfig, which must be non-null. It emits conditions, then order-by calls, then an
     * optional select list, and finally one of selectOne, selectList or selectPage.
     */
    fun buildSelectCode(rules: QueryContext, sqlBuilder: SqlBuilder): String {
        val sb = StringBuilder()
        val entityName = rules.entityName
        val queryRule = rules.queryConfig
        // 第一行：创建条件包装器
        sb.append("LambdaQueryWrapper<$entityName> myQuery = Wrappers.lambdaQuery($entityName.class);")
        sb.appendLine()
        // 构建条件链
        val lazy: Boolean = queryRule!!.lazy
        val ignoreNull: Boolean = queryRule.ignoreNull
        appendConditions(queryRule, rules, sb, entityName, lazy, ignoreNull)
        // 排序
        val orderBys = queryRule.orderBys
        if (orderBys != null && orderBys.isNotEmpty()) {
            for (orderBy in orderBys) {
                val col = orderBy.column
                val order = orderBy.order
                val getter = toGetterName(col!!)
                // The match is case-sensitive: a null order or "asc" gives orderByAsc and "desc"
                // gives orderByDesc. Any other text, such as "ASC", emits no ordering call for
                // that column.
                when (order) {
                    "asc", null -> sb.append("myQuery.orderByAsc($entityName::$getter);")
                    "desc" -> sb.append("myQuery.orderByDesc($entityName::$getter);")
                }
            }
        }
        // Select 子句
        val selectCols = queryRule.columns
        // Select items use each column's label, not its name. With labels "id" and "name" and
        // entity User, the output is `myQuery.select(User::getId,User::getName);` on a new line.
        if (selectCols != null && selectCols.isNotEmpty()) {
            sb.appendLine()
            sb.append("myQuery.select(")
            for (col in selectCols) {
                val name: String = col.label
                sb.append("$entityName::${toGetterName(name)},")
            }
            // The list is non-empty here, so the last character is always the comma after the
            // final item.
            sb.deleteCharAt(sb.length - 1)
            sb.append(");")
        }
        // 分页
        if (queryRule.isEnabled) {
            // A disabled rule gives selectOne. An enabled rule gives selectList, or selectPage
            // when it is also paged. Only the paged path changes the SqlBuilder.
            if (queryRule.isPaged) {
                sqlBuilder.returnType = "Page<$entityName>"
                sqlBuilder.imports.add("com.baomidou.mybatisplus.extension.plugins.pagination.Page")
                sb.append("return selectPage(Page.of(currentPage,pageSize),myQuery);")
                // The emitted `Page.of(currentPage,pageSize)` refers to these two names, so both
                // long parameters are added to the builder's parameter list, currentPage first, so
                // the generated method declares them.
                val parameters = sqlBuilder.parameters
                parameters.add(
                    SqlParameterInfo.builder()
                        .type("long")
                        .javaType("long")
                        .name("currentPage")
                        .comment("")
                        .build()
                )
                parameters.add(
                    SqlParameterInfo.builder()
                        .type("long")
                        .javaType("long")
                        .name("pageSize")
                        .comment("")
                        .build()
                )
            } else {
                sb.append("return selectList(myQuery);")
            }
        } else {
            sb.append("return selectOne(myQuery);")
        }
        return sb.toString()
    }

    /**
     * Appends one wrapper call per condition rule.
     *
     * A rule without an operator becomes an eq call. Properties listed in selectedProps get a
     * guard argument (isNotBlank for String fields, != null otherwise) so the condition only
     * applies when the argument is present.
     *
     * @param lazy whether eq values are read from the entity's getters instead of parameters
     */
    private fun appendConditions(
        queryRule: QueryRules,
        rules: QueryContext,
        sb: StringBuilder,
        entityName: String,
        lazy: Boolean,
        ignoreNull: Boolean
    ) {
        // A null rule list returns at once and appends nothing. The caller's return statement is
        // still written.
        val conditions = queryRule.rules
        val selectedProps = queryRule.selectedProps
        if (conditions == null) return
        for (condition in conditions) {
            val column = condition.name
            val dbType = condition.type
            condition.value
            // The first entry of the names from ColumnNameHelper.saveDBTypes is used as the eq
            // value when lazy is false.
            val paramName = ColumnNameHelper.saveDBTypes(condition.type, condition.name, rules.columnNameFormatter, Profile(), false, "MySql").names
            // A column missing from fieldTypes gives null, so it counts as non-String and its
            // guards use `!= null` rather than isNotBlank.
            val fieldType = rules.fieldTypes[column]
            val isStringField = (fieldType == "java.lang.String")

            // 无操作符：eq
            if (dbType == null) {
                // This branch handles rules with no operator. In the `when` below, a null type
                // falls through to the empty else, so it emits nothing more.
                val pascalName = ColumnNameHelper.toPascalCase(column!!)
                val varName = NameUtil.varName(entityName)
                val value = if (!lazy) {
                    paramName[0]
                } else {
                    "$varName.get$pascalName()"
                }
                // For eq, the guard check looks up the column name itself in selectedProps. The
                // other operators look up the derived parameter name instead.
                if (!selectedProps.contains(column)) {
                    sb.append("myQuery.eq($entityName::get$pascalName,$value);")
                } else if (isStringField) {
                    val ifExpr = "StringUtils.isNotBlank($value)"
                    sb.append("myQuery.eq($ifExpr,$entityName::get$pascalName,$value);")
                } else {
                    val ifExpr = "$value != null"
                    sb.append("myQuery.eq($ifExpr,$entityName::get$pascalName,$value);")
                }
            }

            // Operator strings must match exactly in lower case. Any unlisted type emits nothing
            // for that rule, with no error.
            when (dbType) {
                "lessthanorequalto", "lessthanequal" -> {
                    // Upper-bound operators (le here, lt below) read a parameter named "max" plus
                    // toPascalCase(column). selectedProps is checked for that derived name. So if
                    // toPascalCase gives "Age", the parameter is maxAge.
                    val maxName = "max" + ColumnNameHelper.toPascalCase(column!!)
                    if (!selectedProps.contains(maxName)) {
                        sb.append("myQuery.le($entityName::get${ColumnNameHelper.toPascalCase(column)},$maxName);")
                    } else if (isStringField) {
                        val ifExpr = "StringUtils.isNotBlank($maxName)"
                        sb.append("myQuery.le($ifExpr,$entityName::get${ColumnNameHelper.toPascalCase(column)},$maxName);")
                    } else {
                        val ifExpr = "$maxName != null"
                        sb.append("myQuery.le($ifExpr,$entityName::get${ColumnNameHelper.toPascalCase(column)},$maxName);")
                    }
                }
                "before", "lessthan" -> {
                    val maxName = "max" + ColumnNameHelper.toPascalCase(column!!)
                    if (!selectedProps.contains(maxName)) {
                        sb.append("myQuery.lt($entityName::get${ColumnNameHelper.toPascalCase(column)},$maxName);")
                    } else if (isStringField) {
                        val ifExpr = "StringUtils.isNotBlank($maxName)"
                        sb.append("myQuery.lt($ifExpr,$entityName::get${ColumnNameHelper.toPascalCase(column)},$maxName);")
                    } else {
                        val ifExpr = "$maxName != null"
                        sb.append("myQuery.lt($ifExpr,$entityName::get${ColumnNameHelper.toPascalCase(column)},$maxName);")
                    }
                }
                "after", "greaterthan" -> {
                    // Lower-bound operators (gt here, ge below) read a parameter named "min" plus
                    // the PascalCase column. Guards are chosen the same way as for the upper
                    // bounds.
                    val minName = "min" + ColumnNameHelper.toPascalCase(column!!)
                    if (!selectedProps.contains(minName)) {
                        sb.append("myQuery.gt($entityName::get${ColumnNameHelper.toPascalCase(column)},$minName);")
                    } else if (isStringField) {
                        val ifExpr = "StringUtils.isNotBlank($minName)"
                        sb.append("myQuery.gt($ifExpr,$entityName::get${ColumnNameHelper.toPascalCase(column)},$minName);")
                    } else {
                        val ifExpr = "$minName != null"
                        sb.append("myQuery.gt($ifExpr,$entityName::get${ColumnNameHelper.toPascalCase(column)},$minName);")
                    }
                }
                "greaterthanorequalto", "greaterthanequal" -> {
                    val minName = "min" + ColumnNameHelper.toPascalCase(column!!)
                    if (!selectedProps.contains(minName)) {
                        sb.append("myQuery.ge($entityName::get${ColumnNameHelper.toPascalCase(column)},$minName);")
                    } else if (isStringField) {
                        val ifExpr = "StringUtils.isNotBlank($minName)"
                        sb.append("myQuery.ge($ifExpr,$entityName::get${ColumnNameHelper.toPascalCase(column)},$minName);")
                    } else {
                        val ifExpr = "$minName != null"
                        sb.append("myQuery.ge($ifExpr,$entityName::get${ColumnNameHelper.toPascalCase(column)},$minName);")
                    }
                }
                "between", "betweenorequalto", "betweenequal" -> {
                    // All three between spellings emit the same between call.
                    val minCol = "min" + ColumnNameHelper.toPascalCase(column!!)
                    val maxCol = "max" + ColumnNameHelper.toPascalCase(column)
                    // If either bound is in selectedProps, a guard is emitted, and that guard
                    // requires both bounds to be present before the range applies.
                    if (!selectedProps.contains(minCol) && !selectedProps.contains(maxCol)) {
                        sb.append("myQuery.between($entityName::get${ColumnNameHelper.toPascalCase(column)},$minCol,$maxCol);")
                    } else if (isStringField) {
                        val ifExpr = "StringUtils.isNotBlank($minCol) && StringUtils.isNotBlank($maxCol)"
                        sb.append("myQuery.between($ifExpr,$entityName::get${ColumnNameHelper.toPascalCase(column)},$minCol,$maxCol);")
                    } else {
                        val ifExpr = "$minCol != null && $maxCol != null"
                        sb.append("myQuery.between($ifExpr,$entityName::get${ColumnNameHelper.toPascalCase(column)},$minCol,$maxCol);")
                    }
                }
                "isnull", "null" -> {
                    // isNull and isNotNull take no value, so they are never guarded and add no
                    // parameter.
                    sb.append("myQuery.isNull($entityName::get${ColumnNameHelper.toPascalCase(column!!)});")
                }
                "isnotnull", "notnull" -> {
                    sb.append("myQuery.isNotNull($entityName::get${ColumnNameHelper.toPascalCase(column!!)});")
                }
                "in" -> {
                    // Unlike the other operators, this name uses the raw column, not the
                    // PascalCase form. The guard needs a non-null, non-empty collection whatever
                    // the field type is.
                    val collectionName = "${column}Collection"
                    if (!selectedProps.contains(collectionName)) {
                        sb.append("myQuery.in($entityName::get${ColumnNameHelper.toPascalCase(column!!)},$collectionName);")
                    } else {
                        val ifExpr = "$collectionName != null && !$collectionName.isEmpty()"
                        sb.append("myQuery.in($ifExpr,$entityName::get${ColumnNameHelper.toPascalCase(column!!)},$collectionName);")
                    }
                }
                "notin" -> {
                    val collectionName = "${column}Collection"
                    if (!selectedProps.contains(collectionName)) {
                        sb.append("myQuery.notIn($entityName::get${ColumnNameHelper.toPascalCase(column!!)},$collectionName);")
                    } else {
                        val ifExpr = "$collectionName != null && !$collectionName.isEmpty()"
                        sb.append("myQuery.notIn($ifExpr,$entityName::get${ColumnNameHelper.toPascalCase(column!!)},$collectionName);")
                    }
                }
                "not" -> {
                    // ne is never guarded, even when its parameter name is in selectedProps.
                    val notName = "not" + ColumnNameHelper.toPascalCase(column!!)
                    sb.append("myQuery.ne($entityName::get${ColumnNameHelper.toPascalCase(column)},$notName);")
                }
                "like" -> {
                    // like guards always use isNotBlank, even when the field is not a String.
                    val likeName = "like" + ColumnNameHelper.toPascalCase(column!!)
                    if (!selectedProps.contains(likeName)) {
                        sb.append("myQuery.like($entityName::get${ColumnNameHelper.toPascalCase(column)},$likeName);")
                    } else {
                        val ifExpr = "StringUtils.isNotBlank($likeName)"
                        sb.append("myQuery.like($ifExpr,$entityName::get${ColumnNameHelper.toPascalCase(column)},$likeName);")
                    }
                }
                "containing" -> {
                    // "containing" emits the same like call as "like" and differs only in the
                    // parameter prefix.
                    val likeName = "containing" + ColumnNameHelper.toPascalCase(column!!)
                    if (!selectedProps.contains(likeName)) {
                        sb.append("myQuery.like($entityName::get${ColumnNameHelper.toPascalCase(column)},$likeName);")
                    } else {
                        val ifExpr = "StringUtils.isNotBlank($likeName)"
                        sb.append("myQuery.like($ifExpr,$entityName::get${ColumnNameHelper.toPascalCase(column)},$likeName);")
                    }
                }
                "notlike" -> {
                    // The parameter prefix is all lower case ("notlike"), unlike the camel-case
                    // getter that follows it.
                    val likeName = "notlike" + ColumnNameHelper.toPascalCase(column!!)
                    if (!selectedProps.contains(likeName)) {
                        sb.append("myQuery.notLike($entityName::get${ColumnNameHelper.toPascalCase(column)},$likeName);")
                    } else {
                        val ifExpr = "StringUtils.isNotBlank($likeName)"
                        sb.append("myQuery.notLike($ifExpr,$entityName::get${ColumnNameHelper.toPascalCase(column)},$likeName);")
                    }
                }
                "startingwith" -> {
                    // likeRight matches values that start with the argument. The parameter is the
                    // raw column followed by "Prefix".
                    val likeName = "${column}Prefix"
                    if (!selectedProps.contains(likeName)) {
                        sb.append("myQuery.likeRight($entityName::get${ColumnNameHelper.toPascalCase(column!!)},$likeName);")
                    } else {
                        val ifExpr = "StringUtils.isNotBlank($likeName)"
                        sb.append("myQuery.likeRight($ifExpr,$entityName::get${ColumnNameHelper.toPascalCase(column!!)},$likeName);")
                    }
                }
                "endingwith" -> {
                    // likeLeft matches values that end with the argument. The parameter is the raw
                    // column followed by "Suffix".
                    val likeName = "${column}Suffix"
                    if (!selectedProps.contains(likeName)) {
                        sb.append("myQuery.likeLeft($entityName::get${ColumnNameHelper.toPascalCase(column!!)},$likeName);")
                    } else {
                        val ifExpr = "StringUtils.isNotBlank($likeName)"
                        sb.append("myQuery.likeLeft($ifExpr,$entityName::get${ColumnNameHelper.toPascalCase(column!!)},$likeName);")
                    }
                }
                "true" -> {
                    // The literal true, or false below, is written straight into the eq call, so
                    // these operators need no parameter.
                    sb.append("myQuery.eq($entityName::get${ColumnNameHelper.toPascalCase(column!!)},true);")
                }
                "false" -> {
                    sb.append("myQuery.eq($entityName::get${ColumnNameHelper.toPascalCase(column!!)},false);")
                }
                else -> {
                }
            }
        }
    }
}
