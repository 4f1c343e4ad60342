/*
 * Mutable per-database settings holder; every field starts null except isEnabled, which defaults
 * to true.
 */
package com.lorveno.codegenerator.dbconfig.model

import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo

class DatabaseConfig {

    var databaseInfo: NewDatabaseInfo? = null

    var isEnabled: Boolean = true

    var databaseName: String? = null

    var tableSpecs: List<TableSpec>? = null
}
