/*
 * Turns a ProjectProfile into a String consumer that writes each value it receives to
 * javaModelPath.
 */
package com.lorveno.codegenerator.mcp.tool

import com.lorveno.codegenerator.myconfigurable.ProjectProfile

internal class ProfileJavaModelPathSetter(private val profile: ProjectProfile) : (String) -> Unit {
    override fun invoke(value: String) {
        profile.javaModelPath = value
    }
}
