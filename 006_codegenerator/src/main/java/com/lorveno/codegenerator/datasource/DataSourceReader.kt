/*
 * Collects the IDE's database data sources for a project and turns each into a DataSourceConfig
 * with URL, driver, credentials, a database name parsed from the URL and a DatabaseType.
 * readDataSources looks up per-URL credentials in the plugin's ProjectDatasourceService state.
 * Only when the stored user name or password is blank does it call extractCredentials to read them
 * from the IDE objects by reflection. extractDatabaseName and toDatabaseType work on the JDBC URL
 * string alone, and failures end in an empty list or null rather than an exception.
 */
package com.lorveno.codegenerator.datasource

import com.lorveno.codegenerator.buildsetup.DatabaseType
import com.lorveno.codegenerator.view.datasource.JetbrainsDbJdbcConstant
import com.intellij.database.psi.DbPsiFacade
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project

object DataSourceReader {
    private val LOG = Logger.getInstance(DataSourceReader::class.java)

    /**
     * The whole mapping sits in one try, so a missing facade or a throw on any single data source
     * returns an empty list for all of them.
     */
    fun readDataSources(project: Project): List<DataSourceConfig> {
        return try {
            val facade = DbPsiFacade.getInstance(project) ?: return emptyList()
            val intellijDatabaseUserNameAndPasswordMap =
                ProjectDatasourceService.getInstance(project).projectState.intellijDatabaseUserNameAndPasswordMap
            facade.dataSources
                .mapNotNull { dataSource ->
                    val name = dataSource.name
                    // Data sources with a null or blank name are dropped, as are those without a
                    // connection config.
                    if (name.isNullOrBlank()) {
                        return@mapNotNull null
                    }
                    val connectionConfig = dataSource.connectionConfig ?: return@mapNotNull null
                    val url = connectionConfig.url.orEmpty()
                    // The map is keyed by the exact URL string, so the same database written with
                    // a different URL finds no stored credentials.
                    val intellijConfig = intellijDatabaseUserNameAndPasswordMap[url]
                    // When the URL yields no database name, the data source's own name is used.
                    val databaseName = extractDatabaseName(url) ?: dataSource.name
                    // Fall back to the IDE's own stored credentials when the plugin settings lack them
                    val (reflectedUser, reflectedPassword) =
                        if (intellijConfig?.userName.isNullOrBlank() || intellijConfig?.password.isNullOrBlank()) {
                            extractCredentials(dataSource)
                        } else {
                            null to null
                        }
                    DataSourceConfig(
                        name = name,
                        url = url,
                        driverClass = connectionConfig.driverClass,
                        userName = intellijConfig?.userName?.takeIf { it.isNotBlank() } ?: reflectedUser.orEmpty(),
                        password = intellijConfig?.password?.takeIf { it.isNotBlank() } ?: reflectedPassword.orEmpty(),
                        databaseName = databaseName,
                        databaseType = toDatabaseType(url),
                    )
                }
        } catch (exception: Throwable) {
            // Throwable is caught, so linkage errors from a differing database plugin are logged
            // at info level too.
            LOG.info("Could not read IDE data sources", exception)
            emptyList()
        }
    }

    /**
     * Reads user name and password of an IDE data source through reflection,
     * since the database plugin's credential API differs between IDE versions.
     */
    private fun extractCredentials(dataSource: Any): Pair<String?, String?> {
        // Without a no-arg getDelegate, or if it throws or returns null, the data source itself is
        // used.
        val delegate = runCatching {
            dataSource.javaClass.methods.firstOrNull { it.name == "getDelegate" && it.parameterCount == 0 }
                ?.invoke(dataSource)
        }.getOrNull() ?: dataSource

        var userName = runCatching {
            (delegate.javaClass.methods.firstOrNull { it.name == "getUsername" && it.parameterCount == 0 }
                ?: dataSource.javaClass.methods.firstOrNull { it.name == "getUsername" && it.parameterCount == 0 })
                ?.let { method ->
                    val holder = if (method.declaringClass.isAssignableFrom(delegate.javaClass)) delegate else dataSource
                    method.invoke(holder) as? String
                }
                ?.takeIf { it.isNotBlank() }
        }.getOrNull()

        val password = runCatching {
            // If this class cannot be loaded, runCatching yields a null password, but a user name
            // found above is kept.
            val authProviderClass =
                Class.forName("com.intellij.database.dataSource.DatabaseCredentialsAuthProvider")
            val getCredentials = authProviderClass.methods.firstOrNull {
                it.name == "getCredentials" && it.parameterCount == 1 &&
                    (it.parameterTypes[0].isAssignableFrom(delegate.javaClass) ||
                        it.parameterTypes[0].isAssignableFrom(dataSource.javaClass))
            }
            // Invoked with a null receiver, so only a static getCredentials can succeed.
            val credentials = getCredentials?.invoke(
                null,
                if (getCredentials.parameterTypes[0].isAssignableFrom(delegate.javaClass)) delegate else dataSource
            )
            credentials?.let { holder ->
                if (userName.isNullOrBlank()) {
                    userName = (holder.javaClass.methods.firstOrNull { it.name == "getUserName" && it.parameterCount == 0 }
                        ?.invoke(holder) as? String)
                        ?.takeIf { it.isNotBlank() }
                }
                // The password may be a String, CharArray or other object; each becomes a String,
                // and blank becomes null.
                holder.javaClass.methods.firstOrNull {
                    (it.name == "getPasswordAsString" || it.name == "getPassword") && it.parameterCount == 0
                }?.invoke(holder)?.let { value ->
                    when (value) {
                        is String -> value
                        is CharArray -> String(value)
                        else -> value.toString()
                    }
                }?.takeIf { it.isNotBlank() }
            }
        }.getOrNull()

        return userName to password
    }

    private fun toDatabaseType(url: String): DatabaseType? {
        // H2 is detected by a case-insensitive ":h2" substring; unrecognised URLs give null.
        return when (JetbrainsDbJdbcConstant.identifyDatabaseType(url)) {
            "Oracle" -> DatabaseType.ORACLE
            "PostgreSQL" -> DatabaseType.POSTGRESQL
            "MySql" -> DatabaseType.MYSQL
            else -> if (url.lowercase().contains(":h2")) DatabaseType.H2 else null
        }
    }

    fun extractDatabaseName(url: String): String? {
        if (url.isBlank()) {
            return null
        }
        return try {
            val normalized = url.substringBefore('?').substringBefore(';')
            val slash = normalized.lastIndexOf('/')
            if (slash >= 0 && slash < normalized.length - 1) {
                val candidate = normalized.substring(slash + 1).trim()
                // Candidates containing ':' or '@' are rejected.
                if (candidate.isNotBlank() && !candidate.contains(':') && !candidate.contains('@')) {
                    return candidate
                }
            }
            if (!url.lowercase().contains(":h2:")) {
                return null
            }
            // Example: "jdbc:h2:mem:test;DB_CLOSE_DELAY=-1" has no slash, so this regex captures
            // "test".
            Regex("""jdbc:h2:(?:mem:|file:)?([^;:]+)""")
                .find(url)
                ?.groupValues
                ?.get(1)
                ?.takeIf { it.isNotBlank() }
        } catch (exception: Throwable) {
            null
        }
    }
}
