package com.lorveno.codegenerator.mapper

/** A table column's name and Java type. */
class ColumnTypeEntry(var name: String = "", var javaType: String = "java.lang.String")
