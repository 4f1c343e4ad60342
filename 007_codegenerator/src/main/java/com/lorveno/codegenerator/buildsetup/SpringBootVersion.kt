/*
 * Lists the Spring Boot generations, each with a display name it can be looked up by.
 */
package com.lorveno.codegenerator.buildsetup

enum class SpringBootVersion(val displayName: String) {
    BOOT3("Spring Boot 3"),
    BOOT2("Spring Boot 2");

    companion object {
        fun fromDisplayName(name: String): SpringBootVersion {
            // Unknown names fall back to BOOT3.
            return values().find { it.displayName == name } ?: BOOT3
        }
    }
}
