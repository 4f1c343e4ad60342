/*
 * Holds one table's name and column details read from a database connection, plus the column names
 * in generatedPrimayKey and primaryColumns.
 */
package com.lorveno.codegenerator.datasourceToolWindow.dbInfo

import com.lorveno.codegenerator.mybatisGenerator.ColumnInfo

data class TableInfoFromDatabaseConnection(val columnInfos : List<ColumnInfo>,
                                           val tableName : String,
                                           val generatedPrimayKey : List<String>,
                                           val primaryColumns : List<String>)
