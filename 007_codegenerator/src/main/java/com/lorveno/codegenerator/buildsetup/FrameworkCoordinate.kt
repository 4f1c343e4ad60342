/*
 * Holds one dependency and joins its three parts as group:artifact:version.
 */
package com.lorveno.codegenerator.buildsetup

/** A dependency coordinate (group:artifact:version). */
data class FrameworkCoordinate(val group: String, val artifact: String, val version: String) {
    val coordinates: String get() = "$group:$artifact:$version"
}
