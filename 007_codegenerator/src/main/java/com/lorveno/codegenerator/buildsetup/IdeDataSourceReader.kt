/*
 * Turns the IDE's configured database connections into IdeDataSource values, pairing each URL with
 * a stored username and password and a detected database type. readDataSources walks the facade's
 * data sources, skips unusable entries, and calls findDatabaseType for each URL. Credentials come
 * from the project's ProjectDatasourceService state, looked up by URL.
 */
package com.lorveno.codegenerator.buildsetup

import com.lorveno.codegenerator.view.datasource.JetbrainsDbJdbcConstant
import com.lorveno.codegenerator.datasource.ProjectDatasourceService
import com.intellij.database.psi.DbPsiFacade
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project

/**
 * Reads data sources configured in the IDE (via DbPsiFacade). Any failure while
 * reading is caught (as Throwable) and yields no data sources.
 */
object IdeDataSourceReader {

    private val LOG = Logger.getInstance(IdeDataSourceReader::class.java)

    fun readDataSources(project: Project): List<IdeDataSource> {
        return try {
            // A null facade returns an empty list without logging anything.
            val facade = DbPsiFacade.getInstance(project) ?: return emptyList()
            val passwordMap = ProjectDatasourceService.getInstance(project).projectState.intellijDatabaseUserNameAndPasswordMap
            val result = ArrayList<IdeDataSource>()
            for (dataSource in facade.dataSources) {
                val name = dataSource.name
                if (name.isNullOrBlank()) {
                    continue
                }
                // Entries without a connection config are skipped, but a null URL still produces
                // an entry with an empty URL.
                val connectionConfig = dataSource.connectionConfig ?: continue
                val url = connectionConfig.url ?: ""
                // The lookup uses the exact URL string, and a missing credential leaves username
                // and password empty.
                val credential = passwordMap[url]
                result.add(
                    IdeDataSource(
                        name,
                        url,
                        connectionConfig.driverClass,
                        credential?.userName ?: "",
                        credential?.password ?: "",
                        findDatabaseType(url),
                    )
                )
            }
            result
        } catch (t: Throwable) {
            LOG.info("Could not read IDE data sources", t)
            emptyList()
        }
    }

    private fun findDatabaseType(url: String): DatabaseType? {
        // Only the three names below map to a type. Any other result falls through to the H2
        // check, so jdbc:h2:mem:test ends as H2.
        val identified = JetbrainsDbJdbcConstant.identifyDatabaseType(url)
        if (identified != null) {
            when (identified) {
                "MySql" -> return DatabaseType.MYSQL
                "PostgreSQL" -> return DatabaseType.POSTGRESQL
                "Oracle" -> return DatabaseType.ORACLE
                else -> {}
            }
        }
        // H2 is not identified by JetbrainsDbJdbcConstant, so detect it by the URL.
        if (url.lowercase().contains(":h2")) {
            return DatabaseType.H2
        }
        return null
    }
}
