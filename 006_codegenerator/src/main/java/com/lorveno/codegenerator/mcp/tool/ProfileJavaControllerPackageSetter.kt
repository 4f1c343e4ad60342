/*
 * Turns a ProjectProfile into a String consumer that writes each value it receives to
 * javaControllerPackage.
 */
package com.lorveno.codegenerator.mcp.tool

import com.lorveno.codegenerator.myconfigurable.ProjectProfile

internal class ProfileJavaControllerPackageSetter(private val profile: ProjectProfile) : (String) -> Unit {
    override fun invoke(value: String) {
        profile.javaControllerPackage = value
    }
}
