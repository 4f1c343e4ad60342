package com.lorveno.codegenerator.buildsetup

/**
 * A data source configured in the IDE.
 * [scaffoldDatabase] is the database type detected from the URL, or null
 * when it is not one of MySQL/PostgreSQL/Oracle/H2.
 */
data class IdeDataSource(
    val name: String,
    val url: String,
    val driverClass: String?,
    val username: String,
    val password: String,
    val scaffoldDatabase: DatabaseType?,
) {
    /**
     * A blank URL shows only the name; otherwise name and URL are separated by a spaced dash.
     */
    val displayName: String get() = if (url.isBlank()) name else "$name  —  $url"
}
