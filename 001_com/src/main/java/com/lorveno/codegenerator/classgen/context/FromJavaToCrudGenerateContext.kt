package com.lorveno.codegenerator.classgen.context

import com.lorveno.codegenerator.source.SrcClassInfo
import com.lorveno.codegenerator.myconfigurable.Profile
import com.lorveno.codegenerator.dialog2.ColumnDefinition
import com.lorveno.codegenerator.dialog2.TemplateFile
import com.lorveno.codegenerator.dialog2.TemplateType

/**
 * Holds everything one CRUD generation run needs. Each inner list of multipleColumnIndex and
 * multipleColumnUnique names the columns of one composite index or unique constraint.
 */
data class FromJavaToCrudGenerateContext(

      val propMap: Map<TemplateType, TemplateFile>,

      val genCodeProps: List<ColumnDefinition>,

      val primayProp: ColumnDefinition,

      val multipleColumnIndex:List<List<String>>,

      val multipleColumnUnique:List<List<String>>,

      val tableName:String,

      val srcClassInfo : SrcClassInfo,

      val profile: Profile,

      val database: String
) {

}
