/*
 * Holds the inputs for one CRUD generation run; CrudCodeGenerator reads database to pick the SQL
 * dialect and looks up its output target in propMap.
 */
package com.lorveno.codegenerator.classgen.context

import com.lorveno.codegenerator.model.ClassMeta
import com.lorveno.codegenerator.myconfigurable.Profile
import com.lorveno.codegenerator.dialog2.ColumnDefinition
import com.lorveno.codegenerator.config.ColumnSpec
import com.lorveno.codegenerator.config.FileType2

/**
 * As a data class, its equals, hashCode and copy use all nine constructor properties.
 */
data class FromJavaToCrudGenerateContext(

      val propMap: Map<FileType2, ColumnSpec>,

      val genCodeProps: List<ColumnDefinition>,

      val primaryProp: ColumnDefinition,

      val multipleColumnIndex:List<List<String>>,

      val multipleColumnUnique:List<List<String>>,

      val tableName:String,

      val srcClassInfo : ClassMeta,

      val profile: Profile,

      val database: String
) {

}
