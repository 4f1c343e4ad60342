/*
 * Renders the SET part of an update from updateByPrimaryKey.ftl and reuses the WHERE clause of the
 * context's existing SQL.
 */
package com.lorveno.codegenerator.sqltemplate

import com.lorveno.codegenerator.completion2.NameUtil
import com.lorveno.codegenerator.dialog2.GeneratorContext
import com.lorveno.codegenerator.freemarker.TemplateEngine
import com.google.common.collect.Maps

class UpdateByPrimaryKeyGenerator : SqlGenerator {

    override fun generate(context: GeneratorContext): String {
        val data = Maps.newHashMap<String, Any>()
        data["finalFields"] = context.finalFields
        data["tableName"] = context.tableName
        context.pojo.name?.let { data["pojoName"] = it }
        val render = TemplateEngine.render("updateByPrimaryKey.ftl", data)
        // Carriage returns are dropped and each tab character is replaced by NameUtil.indent,
        // which gives a uniform line layout.
        val templateSet = render!!.replace("\r".toRegex(), "").replace("\\t".toRegex(), NameUtil.indent)
        val sql = context.sql
        // Takes the last "where" regardless of case: for "update t set a = 1 WHERE id = #{id}" the
        // tail "WHERE id = #{id}" is kept. SQL without a "where" yields an empty string.
        val lastIndexOf = sql.lowercase().lastIndexOf("where")
        if (lastIndexOf != -1) {
            val wherePart = context.sql.substring(lastIndexOf)
            return "$templateSet\t\t$wherePart"
        } else {
            return ""
        }
    }

}
