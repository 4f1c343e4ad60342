/*
 * Groups a table's result items, SQL items and a map from keys to mapper items; each stays null
 * until assigned.
 */
package com.lorveno.codegenerator.table.model

import com.lorveno.codegenerator.table.model.element.ResultItem
import com.lorveno.codegenerator.table.model.element.SqlItem
import com.lorveno.codegenerator.table.model.element.XmlMapperItem

class TableMeta {
    // 字段
    var fields: List<ResultItem>? = null

    var sqls: List<SqlItem>? = null

    var columnMap: Map<String, XmlMapperItem>? = null
}
