package com.lorveno.codegenerator.mapper

/** A parameter name as written in SQL (`id`, `user.name`) and the column type of its Java type. */
data class ParamInfo(val name: String, val type: String)
