/*
 * Lists the data sources configured in the IDE and converts each into a DataSourceInfo, adding the
 * username and password saved in project settings under the same JDBC URL and deriving a
 * DatabaseType from that URL. Any Throwable raised while reading is logged, and the caller gets an
 * empty list.
 */
package com.lorveno.codegenerator.scaffold

import com.lorveno.codegenerator.view.ProfileRegistry
import com.lorveno.codegenerator.view.actions.DatabaseNames
import com.intellij.database.psi.DbPsiFacade
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project

/**
 * Reads database data sources configured in the IDE (Database tool window) via DbPsiFacade.
 */
object DataSourceReader {

    private val LOG = Logger.getInstance(DataSourceReader::class.java)

    fun readDataSources(project: Project): List<DataSourceInfo> {
        return try {
            val facade = DbPsiFacade.getInstance(project) ?: return emptyList()
            val passwords = ProfileRegistry.ProjectSettingsService.getInstance(project)
                .state.intellijDatabaseUserNameAndPasswordMap
            facade.dataSources.mapNotNull { source ->
                val name = source.name
                val config = source.connectionConfig
                // mapNotNull drops sources that have a blank or null name or no connection config.
                if (name.isNullOrBlank() || config == null) {
                    null
                } else {
                    val url = config.url ?: ""
                    // Lookup is by exact URL string, so a missing entry or a null URL gives empty
                    // username and password.
                    val creds = passwords[url]
                    DataSourceInfo(
                        name = name,
                        jdbcUrl = url,
                        driverClass = config.driverClass,
                        username = creds?.userName ?: "",
                        password = creds?.password ?: "",
                        database = toDatabaseType(url)
                    )
                }
            }
        } catch (t: Throwable) {
            LOG.info("Could not read IDE data sources", t)
            emptyList()
        }
    }

    /**
     * In the else branch, a URL such as "jdbc:h2:mem:test" contains ":h2" and maps to H2. Any
     * other unrecognised URL gives null.
     */
    private fun toDatabaseType(url: String): DatabaseType? = when (DatabaseNames.getDatabaseName(url)) {
        "MySql" -> DatabaseType.MYSQL
        "Oracle" -> DatabaseType.ORACLE
        "PostgreSQL" -> DatabaseType.POSTGRESQL
        else -> if (url.lowercase().contains(":h2")) DatabaseType.H2 else null
    }
}
