package com.lorveno.codegenerator.datasource

import com.lorveno.codegenerator.buildsetup.DatabaseType

/**
 * A data source of the IDE's Database tool window with the credentials to connect to it.
 */
data class DataSourceConfig(
    val name: String,
    val url: String,
    val driverClass: String?,
    val userName: String,
    val password: String,
    val databaseName: String?,
    val databaseType: DatabaseType?,
)
