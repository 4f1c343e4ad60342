/*
 * Produces an update statement whose SET part comes from updateSelective.ftl and whose condition
 * is copied from the context's SQL. Its steps match UpdateSelectiveGenerator, so both give the
 * same text for the same context.
 */
package com.lorveno.codegenerator.sqltemplate

import com.lorveno.codegenerator.completion2.NameUtil
import com.lorveno.codegenerator.dialog2.GeneratorContext
import com.lorveno.codegenerator.freemarker.TemplateEngine
import com.google.common.collect.Maps

class UpdateSelectiveAltGenerator : SqlGenerator {

    override fun generate(context: GeneratorContext): String {
        val data = Maps.newHashMap<String, Any>()
        data["finalFields"] = context.finalFields
        data["tableName"] = context.tableName
        context.pojo.name?.let { data["pojoName"] = it }
        //use the same template as UpdateSelectiveGenerator
        val render = TemplateEngine.render("updateSelective.ftl", data)
        // Line endings and tab indentation are normalized before the where part is joined on.
        val templateSet = render!!.replace("\r".toRegex(), "").replace("\\t".toRegex(), NameUtil.indent)
        val sql = context.sql
        // The search lowercases the SQL but cuts the original text, so the clause keeps its case;
        // if there is no "where", the result is empty.
        val lastIndexOf = sql.lowercase().lastIndexOf("where")
        if (lastIndexOf != -1) {
            val wherePart = context.sql.substring(lastIndexOf)
            return "$templateSet\t\t$wherePart"
        } else {
            return ""
        }
    }

}
