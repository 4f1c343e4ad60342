/*
 * Immutable table description holding its name, column mappings and the generatedPrimayKey name
 * list, compared by value.
 */
package com.lorveno.codegenerator.dbconfig.model

import com.lorveno.codegenerator.mybatisGenerator.ColumnMapping

data class TableMeta(val columnInfos : List<ColumnMapping>, val tableName : String, val generatedPrimayKey : List<String>)
