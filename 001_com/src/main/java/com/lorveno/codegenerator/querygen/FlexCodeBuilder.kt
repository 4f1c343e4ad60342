/*
 * Builds Java source text for MyBatis-Flex QueryWrapper calls from a QueryContext. Each generate
 * method opens a `myQuery` wrapper and has appendConditions turn the configured rules into chained
 * `myQuery.and(...)` statements. It then appends the part specific to the operation and a return
 * statement. The select and update paths also record imports, a return type or extra parameters on
 * the SqlBuilder they are given. Column references take the form
 * `<Entity>TableDef.<ENTITY_CONST>.<COLUMN_CONST>`, with both constants produced by
 * toConstantName.
 */
package com.lorveno.codegenerator.querygen

import com.lorveno.codegenerator.querycontext.QueryContext
import com.lorveno.codegenerator.querycontext.SqlBuilder
import com.lorveno.codegenerator.querycontext.SqlParameterInfo
import com.lorveno.codegenerator.R.SqlGenerateContext
import com.lorveno.codegenerator.codegen.dialect.DefaultStatementBuilder
import com.lorveno.codegenerator.completion2.ColumnNameHelper
import com.lorveno.codegenerator.completion2.NameConverter
import com.lorveno.codegenerator.completion2.NameUtil
import com.lorveno.codegenerator.dialog2.model.column.ColumnMeta
import com.lorveno.codegenerator.myconfigurable.Profile
import com.lorveno.codegenerator.querymodel.base.QueryRules
import com.google.common.collect.Lists
import com.intellij.psi.PsiClass

/**
 * 基于QueryContext生成MybatisFlex方法
 */

object FlexCodeBuilder {


    /**
     * Capitalizes only the first character and prefixes "get", so "userName" gives "getUserName".
     * An empty name throws StringIndexOutOfBoundsException from substring(0,1).
     */
    fun toGetterName(propName: String): String {
        return "get" + propName.substring(0,1).toUpperCase() + propName.substring(1)
    }

    /**
     * Appends one `myQuery.and(...)` statement per rule in queryRules.rules, with no separator
     * between statements. The Java name passed to the operator depends on the rule type. When that
     * name is in selectedProps, the statement gets a `.when(guard)` suffix so the condition
     * applies only when the value is present; otherwise the condition is unconditional. Rule types
     * not listed below add nothing.
     */
    private fun appendConditions(
        queryRules: QueryRules,
        context: QueryContext,
        sb: StringBuilder,
        entityName: String?,
        allowLazy:Boolean,
        ignoreIfParamNull:Boolean
    ) {
        val rules = queryRules.rules
        val selectedProps = queryRules.selectedProps
        // entityName must be non-null, because the `!!` on the next line throws
        // NullPointerException before any statement is appended. For "UserAccount" these two lines
        // give "UserAccountTableDef" and "USER_ACCOUNT".
        val tableDef = entityName + "TableDef"
        val tableName = entityName!!.toConstantName()
        for (rule in rules) {
            val field = rule.name
            val type = rule.type
            val value = rule.value
            val columnFormatter = context.columnNameFormatter
            // Resolution uses a fresh default Profile and the "MySql" dialect on every iteration.
            // Only its javaTypes list is read, and only as the value of an untyped rule when
            // allowLazy is false. In that case the list must be non-empty for javaTypes[0].
            val myString = ColumnNameHelper.resolveColumn(
                rule.type,
                rule.name,
                columnFormatter,
                Profile(),
                false,
                "MySql"
            )
            val javaTypes = myString.javaTypes
            // The Java type comes from context.fieldTypes, not from the rule. A missing key yields
            // null, which counts as non-string, so any guard falls back to a `!= null` check.
            val ruleType = context.fieldTypes[field]
            val isStringType = ruleType.equals("java.lang.String")
            // field must be non-null here. "createTime" becomes "CREATE_TIME".
            val columnName = field!!.toConstantName()
            if (type == null) {
                // plain equality when the rule has no type
                val mappingField: String = field
                val toPascalCase = ColumnNameHelper.toPascalCase(field)
                val defValue = NameUtil.toVariableName(entityName)
                // With allowLazy, the value is read through a getter on the variable name NameUtil
                // derives from the entity, as `<var>.get<Pascal>()`. Otherwise the first resolved
                // Java type string is inserted as the value.
                val valueSql = if (!allowLazy) javaTypes[0] else "$defValue.get$toPascalCase()"
                // For untyped rules, membership of the field name itself in selectedProps decides
                // whether the equality gets a guard.
                if (!selectedProps.contains(mappingField!!)) {
                    sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".eq(" + valueSql  + "));")
                } else {
                    // only applied when the parameter is present
                    if (isStringType) {
                        // String values are guarded with StringUtil.isNotBlank, so empty or blank
                        // text also skips the condition. Other types are only checked against
                        // null.
                        val validSql = "StringUtil.isNotBlank(" + valueSql + ")"
                        sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".eq(" + valueSql  + ").when("+validSql+"));")
                    } else {
                        val validSql = valueSql + " != null"
                        sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".eq(" + valueSql  + ").when("+validSql+"));")
                    }

                }
            }
            if (type != null) {
                // Matching is on exact lower-case type strings, and each group of labels maps to
                // one MyBatis-Flex operator. An unmatched type falls into the empty else and adds
                // no condition.
                when (type) {
                    "isnull",
                    "null" -> {
                        // No parameter is involved, so selectedProps is not consulted and the
                        // condition is always applied.
                        sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".isNull());")
                    }

                    "isnotnull",
                    "notnull" -> {
                        sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".isNotNull());")
                    }

                    "greaterthanequal",
                    "greaterthanorequalto" -> {
                        // Lower bounds use the name "min" plus
                        // ColumnNameHelper.toPascalCase(field) for both ge and gt. Upper bounds
                        // use "max" for le and lt. The between branch reuses both names, so all
                        // range rules on one field refer to the same parameters.
                        val maxName = "min" + ColumnNameHelper.toPascalCase(field)
                        if (!selectedProps.contains(maxName)) {
                            sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".ge(" + maxName + "));")
                        } else {
                            if (isStringType) {
                                val validSql = "StringUtil.isNotBlank(" +maxName + ")"
                                sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".ge(" + maxName + ").when("+validSql+"));")
                            } else {
                                val validSql = maxName + " != null"
                                sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".ge(" + maxName + ").when("+validSql+"));")
                            }
                        }
                    }

                    "lessthanequal",
                    "lessthanorequalto" -> {
                        val maxName = "max" + ColumnNameHelper.toPascalCase(field)
                        if (!selectedProps.contains(maxName)) {
                            sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".le(" + maxName + "));")
                        } else {
                            if (isStringType) {
                                val validSql = "StringUtil.isNotBlank(" +maxName + ")"
                                // The `.when(...)` part is added by a second append but still ends
                                // up in the same statement as the first part.
                                sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".le(" + maxName + ")").append(".when("+validSql+"));")
                            } else {
                                val validSql = maxName + " != null"
                                sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".le(" + maxName + ")").append(".when("+validSql+"));")
                            }
                        }
                    }

                    "greaterthan",
                    "after" -> {
                        val maxName = "min" + ColumnNameHelper.toPascalCase(field)
                        if (!selectedProps.contains(maxName)) {
                            sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".gt(" + maxName + "));")
                        } else {
                            if (isStringType) {
                                val validSql = "StringUtil.isNotBlank(" +maxName + ")"
                                sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".gt(" + maxName + ")").append(".when("+validSql+"));")
                            } else {
                                val validSql = maxName + " != null"
                                sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".gt(" + maxName + ")").append(".when("+validSql+"));")
                            }
                        }
                    }

                    "lessthan",
                    "before" -> {
                        val maxName = "max" + ColumnNameHelper.toPascalCase(field)
                        if (!selectedProps.contains(maxName)) {
                            sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".lt(" + maxName + "));")
                        } else {
                            if (isStringType) {
                                val validSql = "StringUtil.isNotBlank(" +maxName + ")"
                                sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".lt(" + maxName + ")").append(".when("+validSql+"));")
                            } else {
                                val validSql = maxName + " != null"
                                sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".lt(" + maxName + ")").append(".when("+validSql+"));")
                            }
                        }
                    }

                    "in" -> {
                        // Collection rules take a parameter named field + "Collection". The guard
                        // requires it to be non-null and non-empty, so an empty collection skips
                        // the condition.
                        val collection = field + "Collection"
                        if (!selectedProps.contains(collection)) {
                            sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".in(" + collection + "));")
                        } else {
                            val validSql = collection + " != null && !" + collection + ".isEmpty()"
                            sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".in(" + collection + ").when("+validSql+"));")
                        }
                    }

                    "notin" -> {
                        val collection = field + "Collection"
                        if (!selectedProps.contains(collection)) {
                            sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".notIn(" + collection + "));")
                        } else {
                            val validSql = collection + " != null && !" + collection + ".isEmpty()"
                            sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".notIn(" + collection + ").when("+validSql+"));")
                        }
                    }

                    "between", "betweenequal",
                    "betweenorequalto" -> {
                        val min = "min" + ColumnNameHelper.toPascalCase(field)
                        val max = "max" + ColumnNameHelper.toPascalCase(field)
                        // The unguarded form is used only when neither bound is in selectedProps.
                        // If either bound is selected, the guard requires both, so a range with
                        // one missing bound adds no condition.
                        if (!selectedProps.contains(min) && !selectedProps.contains(max)) {
                            sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".between(" + min + ","+ max  + "));")
                        } else {
                            if (isStringType) {
                                val validSql = "StringUtil.isNotBlank(" +min + ") && StringUtil.isNotBlank("+max+")"
                                sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".between(" + min + ","+ max  + ").when("+validSql+"));")
                            } else {
                                val validSql = min + " != null && " + max + " != null"
                                sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".between(" + min + ","+ max  + ").when("+validSql+"));")
                            }
                        }
                    }

                    "not" -> {
                        // The parameter is named "not" plus the PascalCase field and is always
                        // applied, since selectedProps is not checked here.
                        val not = "not" + ColumnNameHelper.toPascalCase(field)
                        sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".notIn(" + not + "));")
                    }

                    "like" -> {
                        // Each like-style rule has its own name prefix: "like", "containing" or
                        // "notlike". When selected, these rules are always guarded with
                        // isNotBlank, whatever the field's Java type.
                        val like = "like" + ColumnNameHelper.toPascalCase(field)
                        if (!selectedProps.contains(like)) {
                            sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".like(" + like + "));")
                        } else {
                            val validSql = "StringUtil.isNotBlank(" + like  + ")"
                            sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".like(" + like+ ").when("+validSql+"));")
                        }
                    }

                    "containing" -> {
                        val like = "containing" + ColumnNameHelper.toPascalCase(field)
                        if (!selectedProps.contains(like)) {
                            sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".like(" + like + "));")
                        } else {
                            val validSql = "StringUtil.isNotBlank(" + like  + ")"
                            sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".like(" + like+ ").when("+validSql+"));")
                        }
                    }

                    "notlike" -> {
                        val like = "notlike" + ColumnNameHelper.toPascalCase(field)
                        if (!selectedProps.contains(like)) {
                            sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".notLike(" + like + "));")
                        } else {
                            val validSql = "StringUtil.isNotBlank(" + like  + ")"
                            sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".notLike(" + like+ ").when("+validSql+"));")
                        }

                    }

                    "startingwith" -> {
                        // Prefix and suffix rules use field + "Prefix" or field + "Suffix", with
                        // no PascalCase conversion, and map to likeLeft and likeRight.
                        val like = field+ "Prefix"
                        if (!selectedProps.contains(like)) {
                            sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".likeLeft(" + like + "));")
                        } else {
                            val validSql = "StringUtil.isNotBlank(" + like  + ")"
                            sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".likeLeft(" + like+ ").when("+validSql+"));")
                        }
                    }

                    "endingwith" -> {
                        val like = field+ "Suffix"
                        if (!selectedProps.contains(like)) {
                            sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".likeRight(" + like + "));")
                        } else {
                            val validSql = "StringUtil.isNotBlank(" + like  + ")"
                            sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".likeRight(" + like+ ").when("+validSql+"));")
                        }
                    }

                    "true" -> {
                        // Boolean rules compare against a literal and take no parameter, so they
                        // are never guarded.
                        sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".eq(true"+"));")
                    }

                    "false" -> {
                        sb.append("myQuery.and(" + tableDef + "." + tableName + "." + columnName + ".eq(false"+"));")
                    }
                    else -> {

                    }
                }

            }
        }
    }

    fun collectColumns(pc: PsiClass,tableDef:String): String {
        // Builds one ColumnMeta per field of pc via NameConverter, in the order pc.fields returns
        // them. The method returns an empty string for any class.
        val columnMetas= Lists.newArrayList<ColumnMeta>()
        pc.fields.forEach {
            val toColumnMeta = NameConverter.toColumnMeta(it)
            columnMetas.add(toColumnMeta)
        }


        SqlGenerateContext()
        return ""
    }
    /**
     * Takes its conditions from the context's snapshotRules, always with allowLazy false. The `!!`
     * throws NullPointerException when no snapshot rules are set. The output is the create line,
     * the conditions, then `return deleteByQuery(myQuery);`.
     */
    fun generateDeleteCode(context: QueryContext, sqlBuilder: SqlBuilder): String {
        val code = StringBuilder()
        val entityName = context.entityName
        val generateConfig = context.snapshotRules
        // Only this first statement ends with a newline. Everything appended after it is
        // concatenated onto one line.
        code.append("QueryWrapper myQuery = QueryWrapper.create();").append("\n")
        appendConditions(generateConfig!!,context,code,entityName,false,false)
        code.append("return deleteByQuery(myQuery);")
        return code.toString()
    }

    /**
     * Takes its conditions from updateConfig, with `!!` throwing when it is absent. It then
     * declares an `account` built by UpdateEntity.of for the entity class, adds one setter call
     * per configured column, and returns `updateByQuery(account,myQuery)`.
     */
    fun generateUpdateCode(context: QueryContext, sqlBuilder: SqlBuilder): String {
        val code = StringBuilder()
        val entityName = context.entityName
        val updateConfig = context.updateConfig
        code.append("QueryWrapper myQuery = QueryWrapper.create();").append("\n")
        val lazy = false
        val ignoreNull = false
        appendConditions(updateConfig!!,context,code,entityName,lazy,ignoreNull)
        val columns = updateConfig.columns
        val tableDefName = entityName + "TableDef"
        val constantName = entityName!!.toConstantName()
        val constantEntityName =null
        // The import is registered on sqlBuilder because the generated code refers to UpdateEntity
        // by its simple name.
        sqlBuilder.imports.add("com.mybatisflex.core.util.UpdateEntity")
        val modelName = entityName
        code.append(modelName + " account = UpdateEntity.of(" + modelName + ".class);")
        // With a null or empty column list, the code still creates the entity and calls
        // updateByQuery, just with no setter calls.
        if (columns != null && columns.size > 0) {
            for (column in columns!!) {
                val field = column.getName()
                val getterName = toGetterName(field!!)
                val propName = toGetterName(field)
                val modelAttrName = "updated" + DefaultStatementBuilder.capitalize(field)
                val constant = field.toConstantName()
                val setColName = "set" + DefaultStatementBuilder.capitalize(field)
                // Each column adds `account.set<Name>(updated<Name>);`, where `<Name>` is
                // DefaultStatementBuilder.capitalize(field).
                code.append("account." + setColName + "(" + modelAttrName + ");")
            }
        }
        code.append("return updateByQuery(account,myQuery);")
        return code.toString()
    }

    /**
     * Reads lazy and ignoreNull from queryConfig, which is asserted non-null, and passes both to
     * appendConditions. It then appends the orderBy calls, an optional select list and a return
     * statement chosen by the enabled and paged flags.
     */
    public fun generateSelectCode(context:QueryContext,sqlBuilder: SqlBuilder):String{
        val sb = StringBuilder()
        val entityName = context.getEntityName()
        val queryConfig = context.queryConfig
        sb.append("QueryWrapper myQuery = QueryWrapper.create();").append("\n")
        val tableDefName = entityName + "TableDef"
        val tableName = entityName!!.toConstantName()
        val lazy = queryConfig!!.lazy
        val ignoreNull = queryConfig.ignoreNull
        appendConditions(queryConfig,context,sb,entityName,lazy,ignoreNull)
        val orderBys = queryConfig.orderBys
        if (orderBys != null && orderBys.size > 0) {
            for (orderBy in orderBys!!) {
                val prop = orderBy.column
                val propName = toGetterName(prop!!)
                val order = orderBy.order
                val constantName = prop.toConstantName()
                // A null order means ascending. Only the exact strings "asc" and "desc" match, so
                // any other value, such as "DESC", adds no orderBy for that column.
                if (order == null || order == "asc") {
                    sb.append("myQuery.orderBy(" + tableDefName + "." + tableName + "." + constantName + ".asc());")
                } else if (order == "desc") {
                    sb.append("myQuery.orderBy(" + tableDefName + "." + tableName + "." + constantName + ".desc());")
                }
            }
        }

        val columns = queryConfig.columns
        if (columns != null && columns.size > 0) {
            // Each label goes through toConstantName and is followed by a comma, and deleteCharAt
            // then drops the last comma. For labels "id" and "userName" this gives
            // `myQuery.select(UserAccountTableDef.USER_ACCOUNT.ID,UserAccountTableDef.USER_ACCOUNT.USER_NAME);`.
            // The size check keeps deleteCharAt from removing the "(" when there are no columns.
            sb.append("\n").append("myQuery.select(")
            for (column in columns) {
                val labelName = column.label
                sb.append(tableDefName + "." + tableName + "." + labelName!!.toConstantName() + ",")
            }
            sb.deleteCharAt(sb.length - 1).append(");")
        }
        val enabled = queryConfig.enabled
        // The return shape depends on two flags. With enabled and paged set, the result is a
        // Page. With only enabled set, it is a list. Otherwise it is a single row from
        // selectOneByQuery.
        if (enabled) {
            // Only the paged branch sets sqlBuilder.returnType and adds parameters. The two long
            // parameters, currentPage and pageSize, match the names used in the generated paginate
            // call. The list and single-row branches leave sqlBuilder unchanged.
            if (queryConfig.isPaged){
                sqlBuilder.returnType = "Page<"+entityName+">"
                sqlBuilder.imports.add("com.mybatisflex.core.paginate.Page")
                sb.append("return paginate(currentPage,pageSize,myQuery);")
                sqlBuilder.params.add(
                    SqlParameterInfo.builder()
                        .type("long")
                        .javaType("long")
                        .name("currentPage")
                        .value("")
                        .build()
                )
                sqlBuilder.params.add(
                    SqlParameterInfo.builder()
                        .type("long")
                        .javaType("long")
                        .name("pageSize")
                        .value("")
                        .build()
                )
            }else {
                sb.append("return selectListByQuery(myQuery);")
            }
        } else {
            sb.append("return selectOneByQuery(myQuery);")
        }
        return sb.toString()
    }

    /**
     * Puts "_" before each uppercase character and lower-cases it, strips one leading underscore,
     * then upper-cases the whole string. So "userName" gives "USER_NAME", "UserAccount" gives
     * "USER_ACCOUNT", and consecutive capitals split, so "URL" gives "U_R_L". Digits and existing
     * underscores pass through unchanged, and an empty string stays empty. Being declared inside
     * the object, this extension can be called directly only within FlexCodeBuilder or a
     * `with(FlexCodeBuilder)` scope.
     */
    fun String.toConstantName(): String {
        val entityName = this
        val sb = StringBuilder()
        for (c in entityName) {
            if (Character.isUpperCase(c)) {
                sb.append("_").append(Character.toLowerCase(c))
            } else {
                sb.append(c)
            }
        }
        var string = sb.toString()
        if (string.startsWith("_")) {
            string = string.substring(1)
        }
        string = string.toUpperCase()
        return string
    }
}
