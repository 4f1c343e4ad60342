package com.lorveno.codegenerator.datasource

/**
 * A data source configured inside the IDE (Settings → Database), read through
 * the IDE's own data-source model (DbPsiFacade).
 *
 * @property name user-visible data source name
 * @property url JDBC url configured for this data source
 * @property scaffoldDatabase database type detected from the url, when it is one supported by this plugin
 */
data class IdeDataSource(
    val name: String,
    val url: String,
    val driverClass: String?,
    val username: String,
    val password: String,
    val schema: String?,
    val scaffoldDatabase: DatabaseType?,
) {
    /** Display label: the name, followed by the url when it isn't blank. */
    fun label(): String = if (url.isBlank()) name else "$name  ($url)"
}
