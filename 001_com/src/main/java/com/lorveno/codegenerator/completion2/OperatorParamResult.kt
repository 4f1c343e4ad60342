/*
 * Pairs a string parameter list with an SQL part template; paramsIsList defaults to false.
 */
package com.lorveno.codegenerator.completion2

data class OperatorParamResult(
    val paramList: List<String>,
    val sqlPartTemplate: String,
    val paramsIsList: Boolean = false
)
