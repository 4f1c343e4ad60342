/*
 * Mutable table description with optional schema and FieldInfo column list; every property starts
 * null.
 */
package com.lorveno.codegenerator.dbconfig.model

import com.lorveno.codegenerator.config.model.FieldInfo

class TableSpec
{
    var tableName: String? = null

    var columns: List<FieldInfo>? = null

    var schemaName: String? = null
}
