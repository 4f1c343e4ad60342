/*
 * Renders a batch insert from insertList.ftl, and also adds the current database to the fields and
 * table name so the template can vary by database.
 */
package com.lorveno.codegenerator.sqltemplate

import com.lorveno.codegenerator.dialog2.GeneratorContext
import com.lorveno.codegenerator.freemarker.TemplateEngine
import com.google.common.collect.Maps

class InsertListGenerator : SqlGenerator {

    override fun generate(context: GeneratorContext): String {
        val data = Maps.newHashMap<String, Any>()
        data["finalFields"] = context.finalFields
        data["tableName"] = context.tableName
        // Derives the loop item name from the collection name: "userList" loses its
        // case-insensitive "list" suffix to give "user", and any other name loses its last
        // character, as "users" becomes "user". The run block applies only when the pojo has no
        // name.
        context.pojo.name?.let {
            data["collectionName"] = it
            val suffix = "list"
            if (it.lowercase().endsWith(suffix)) {
                val itemName = it.substring(0, it.length - suffix.length)
                data["itemName"] = itemName
            } else {
                val itemName = it.substring(0, it.length - 1)
                data["itemName"] = itemName
            }
        } ?: kotlin.run {
            data["collectionName"] = "list"
            data["itemName"] = "element"
        }
        data["currentDatabase"] = context.currentDatabase
        return TemplateEngine.render("insertList.ftl", data)
    }
}
