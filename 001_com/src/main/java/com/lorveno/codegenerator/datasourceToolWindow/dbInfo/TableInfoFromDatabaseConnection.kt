/*
 * Immutable record of one table read over a connection: its columns, its name, and two lists of
 * key column names.
 */
package com.lorveno.codegenerator.datasourceToolWindow.dbInfo

import com.lorveno.codegenerator.mybatisGenerator.ColumnInfo

data class TableInfoFromDatabaseConnection(
        val columnInfos : List<ColumnInfo>,
        val tableName : String,
        val generatedPrimayKey : List<String>,
        val primaryColumns : List<String>)
