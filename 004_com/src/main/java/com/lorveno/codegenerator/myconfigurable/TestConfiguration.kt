package com.lorveno.codegenerator.myconfigurable

/**
 * A database that generated mapper tests connect to: its JDBC URL, user, password and driver,
 * the source it was taken from ([from]) and the [order] in which the saved configurations are
 * offered. Whether it comes from the IDE's data sources (intellijDatasource) is passed by the
 * callers and read by none.
 */
class TestConfiguration(
    var url: String? = null,
    var userName: String? = null,
    var password: String? = null,
    intellijDatasource: Boolean = false,
    var driverClass: String? = null,
    var from: String? = null,
    var order: Int? = null
) {
    override fun toString(): String {
        // Example: from "IDE" and url "jdbc:x" give "IDE: jdbc:x"; with no from only the URL is
        // shown, and with neither an empty text.
        return if (from.isNullOrEmpty()) (url ?: "") else "$from: ${url ?: ""}"
    }
}
