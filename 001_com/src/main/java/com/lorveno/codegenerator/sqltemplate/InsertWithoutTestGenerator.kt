/*
 * Builds the same model as the plain insert generator, adding pojoName only when the pojo is
 * named, but renders insert_without_test.ftl, so only the template differs between the two.
 */
package com.lorveno.codegenerator.sqltemplate

import com.lorveno.codegenerator.dialog2.GeneratorContext
import com.lorveno.codegenerator.freemarker.TemplateEngine
import com.google.common.collect.Maps

class InsertWithoutTestGenerator : SqlGenerator {

    override fun generate(context: GeneratorContext): String {
        val data = Maps.newHashMap<String, Any>()
        data["finalFields"] = context.finalFields
        data["tableName"] = context.tableName
        context.pojo.name?.let { data["pojoName"] = it }
        return TemplateEngine.render("insert_without_test.ftl", data)
    }

}
