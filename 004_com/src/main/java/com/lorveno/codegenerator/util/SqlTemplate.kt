/*
 * Pairs an SQL part template with its parameter names; paramsIsList defaults to false.
 */
package com.lorveno.codegenerator.util

data class SqlTemplate(val paramList: List<String>, val sqlPartTemplate: String, val paramsIsList: Boolean = false) {
}
