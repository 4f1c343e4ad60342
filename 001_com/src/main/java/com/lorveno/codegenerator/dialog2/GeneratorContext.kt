package com.lorveno.codegenerator.dialog2

import com.lorveno.codegenerator.freemarker.dto.ColumnAndFieldAndJdbcType

/**
 * What the SQL templates of sqltemplate.* render: the table, its columns with their fields and JDBC
 * types, the parameter object the statement reads the fields from (pojo.name; null when the fields are
 * the statement's own parameters), the SQL whose where clause an update keeps, and the database
 * (MySql, Oracle, PostgreSQL, Sqlite, SqlServer) the statement is for.
 */
class GeneratorContext(
        val tableName: String,
        val finalFields: List<ColumnAndFieldAndJdbcType>,
        val pojo: Pojo,
        val sql: String,
        val currentDatabase: String) {

    /** The parameter object of the statement; with no name the fields are read as they are. */
    class Pojo(val name: String?)
}
