package com.lorveno.codegenerator.dbconfig.model

class TableSpec
{
    var tableName: String? = null

    var columns: List<FieldInfo>? = null

    var schemaName: String? = null
}
