/*
 * Renders the updateByPrimaryKey.ftl template from the table's final fields, table name and the
 * POJO name when it is non-null. It then drops carriage returns, swaps tab characters for
 * NameUtils.indent and appends the trailing WHERE clause of the context's SQL.
 */
package com.lorveno.codegenerator.update

import com.lorveno.codegenerator.ai.NameUtils
import com.lorveno.codegenerator.freemarker.TemplateRenderer
import com.lorveno.codegenerator.model.TableContext
import com.google.common.collect.Maps
import java.util.Locale

class UpdateByPrimaryKeySqlGenerator : SqlGenerator {

    override fun generateSql(context: TableContext): String {
        val dataModel = Maps.newHashMap<String, Any?>()
        dataModel["finalFields"] = context.finalFields()
        dataModel["tableName"] = context.tableName()
        val pojoName = context.pojo().name()
        if (pojoName != null) {
            dataModel["pojoName"] = pojoName
        }
        // The !! throws if the renderer returns null.
        var template = TemplateRenderer.render("updateByPrimaryKey.ftl", dataModel)!!
        template = template.replace("\r".toRegex(), "")
        template = template.replace("\\t".toRegex(), NameUtils.indent)

        // append the last WHERE clause of the original statement
        val lower = context.sql().lowercase(Locale.getDefault())
        // The search for "where" ignores case and takes the last match. For "UPDATE t SET a=1
        // WHERE id=?" it appends "WHERE id=?" after two tabs; with no match the method returns an
        // empty string.
        val idx = lower.lastIndexOf("where")
        if (idx != -1) {
            return template + "\t\t" + context.sql().substring(idx)
        }
        return ""
    }
}
