/*
 * Lists the supported build systems, each with the build file name it is recognised by.
 */
package com.lorveno.codegenerator.buildsetup

/**
 * Supported build systems.
 */
enum class BuildSystem(val fileName: String) {
    MAVEN("pom.xml"),
    GRADLE("build.gradle"),
    GRADLE_KTS("build.gradle.kts"),
    UNKNOWN("")
}
