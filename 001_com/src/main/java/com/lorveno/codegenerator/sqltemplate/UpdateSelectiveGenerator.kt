/*
 * Renders the SET part of a selective update from updateSelective.ftl, then joins on everything
 * from the last "where" in the context's SQL, separated by two tabs.
 */
package com.lorveno.codegenerator.sqltemplate

import com.lorveno.codegenerator.completion2.NameUtil
import com.lorveno.codegenerator.dialog2.GeneratorContext
import com.lorveno.codegenerator.freemarker.TemplateEngine
import com.google.common.collect.Maps

class UpdateSelectiveGenerator : SqlGenerator {

    override fun generate(context: GeneratorContext): String {
        val data = Maps.newHashMap<String, Any>()
        data["finalFields"] = context.finalFields
        data["tableName"] = context.tableName
        context.pojo.name?.let { data["pojoName"] = it }
        val render = TemplateEngine.render("updateSelective.ftl", data)
        // Removes carriage returns and replaces each tab with NameUtil.indent; the regex "\\t"
        // matches a real tab character.
        val templateSet = render!!.replace("\r".toRegex(), "").replace("\\t".toRegex(), NameUtil.indent)
        val sql = context.sql
        val lastIndexOf = sql.lowercase().lastIndexOf("where")
        // When the SQL has no "where", an empty string is returned instead of a statement.
        if (lastIndexOf != -1) {
            val wherePart = context.sql.substring(lastIndexOf)
            return "$templateSet\t\t$wherePart"
        } else {
            return ""
        }
    }

}
