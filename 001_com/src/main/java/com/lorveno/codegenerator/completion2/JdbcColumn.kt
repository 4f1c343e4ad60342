/*
 * Immutable pair of a column name and a nullable JDBC type name.
 */
package com.lorveno.codegenerator.completion2

class JdbcColumn(val name: String, val jdbcType: String?)
