/*
 * Renders an insert statement from insert.ftl using the context's fields and table name. pojoName
 * is put in the model only when the pojo has a name, so the template must cope with it missing.
 */
package com.lorveno.codegenerator.sqltemplate

import com.lorveno.codegenerator.dialog2.GeneratorContext
import com.lorveno.codegenerator.freemarker.TemplateEngine
import com.google.common.collect.Maps

class InsertGenerator : SqlGenerator {

    override fun generate(context: GeneratorContext): String {
        val data = Maps.newHashMap<String, Any>()
        data["finalFields"] = context.finalFields
        data["tableName"] = context.tableName
        context.pojo.name?.let { data["pojoName"] = it }
        return TemplateEngine.render("insert.ftl", data)
    }
}
