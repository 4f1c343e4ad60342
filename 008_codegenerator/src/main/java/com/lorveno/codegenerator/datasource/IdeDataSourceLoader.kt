/*
 * Reads the data sources configured in the IDE through DbPsiFacade and maps each one to an
 * IdeDataSource. Credentials come from the plugin's stored map, keyed by the exact url string. The
 * schema and database type are derived from the url. Any throwable is logged at info level and
 * produces an empty list.
 */
package com.lorveno.codegenerator.datasource

import com.lorveno.codegenerator.view.ConfigurationHolder
import com.lorveno.codegenerator.view.ConfigurationRegistry
import com.intellij.database.psi.DbPsiFacade
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project

/**
 * 通过 IntelliJ 数据库 PSI 接口读取 IDE 已配置的数据源。
 */
object IdeDataSourceLoader {

	private val LOG = Logger.getInstance(IdeDataSourceLoader::class.java)

	fun loadDataSources(project: Project): List<IdeDataSource> {
		return try {
			// When no facade is available, there are no data sources to read.
			val facade = DbPsiFacade.getInstance(project) ?: return emptyList()
			val credentialMap = ConfigurationHolder.Companion.getInstance(project).settings().intellijDatabaseUserNameAndPasswordMap
			facade.dataSources
				.mapNotNull { dataSource ->
					val title = dataSource.name?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
					val config = dataSource.connectionConfig ?: return@mapNotNull null
					val url = config.url ?: ""
					val credential = credentialMap[url]
					// When the url yields no database name, schema falls back to the data source
					// title. A missing credential gives empty strings.
					IdeDataSource(
						name = title,
						url = url,
						driverClass = config.driverClass,
						username = credential?.userName ?: "",
						password = credential?.password ?: "",
						schema = extractDatabaseName(url) ?: title,
						scaffoldDatabase = resolveDatabaseType(url)
					)
				}
		} catch (throwable: Throwable) {
			LOG.info("Could not read IDE data sources", throwable)
			emptyList()
		}
	}

	/**
	 * Labels that are not recognised fall through to a plain ":h2" substring check, and anything
	 * else maps to null.
	 */
	private fun resolveDatabaseType(url: String): DatabaseType? = when (ConfigurationRegistry.Companion.detectDatabaseType(url)) {
		"MySql" -> DatabaseType.MYSQL
		"PostgreSQL" -> DatabaseType.POSTGRESQL
		"Oracle" -> DatabaseType.ORACLE
		else -> {
			val jdbcUrl = url.lowercase()
			when {
				":h2" in jdbcUrl -> DatabaseType.H2
				else -> null
			}
		}
	}

	/**
	 * Best-effort schema/database name for a data source, derived from its JDBC url.
	 */
	fun extractDatabaseName(url: String): String? {
		if (url.isBlank()) {
			return null
		}
		return try {
			val queryStripped = url.substringBefore('?').substringBefore(';')
			val slash = queryStripped.lastIndexOf('/')
			// The range excludes a trailing slash, which would leave an empty candidate.
			if (slash in 0 until queryStripped.length - 1) {
				val candidate = queryStripped.substring(slash + 1).trim()
				// This rejects host-like tails; "jdbc:oracle:thin:@//host:1521:ORCL" yields
				// "host:1521:ORCL", which contains ':'.
				if (candidate.isNotBlank() && !candidate.contains(':') && !candidate.contains('@')) {
					return candidate
				}
			}
			if (":h2:" in url.lowercase()) {
				// Slashless H2 urls land here: "jdbc:h2:mem:testdb;DB_CLOSE_DELAY=-1" gives
				// "testdb".
				Regex("""jdbc:h2:(?:mem:|file:)?([^;:]+)""").find(url)?.groupValues?.get(1)?.takeIf { it.isNotBlank() }
			} else {
				null
			}
		} catch (throwable: Throwable) {
			// Any parsing failure counts as no name found.
			null
		}
	}
}
