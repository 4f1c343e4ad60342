package com.lorveno.codegenerator.myconfigurable

/**
 * One rule of a type-mapper group: a column type that matches [columnType] (a regular expression)
 * maps to the Java type [javaType].
 */
class TypeMapper(var columnType: String = "", var javaType: String = "")
