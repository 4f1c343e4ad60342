package com.lorveno.codegenerator.myconfigurable

/**
 * A database that generated mapper tests connect to; [order] sorts the saved configurations.
 */
class TestConfiguration {
    var name: String? = null
    var url: String? = null
    var userName: String? = null
    var password: String? = null
    var driverClass: String? = null
    var order: Int? = null

    override fun toString(): String {
        return name ?: url ?: ""
    }
}
