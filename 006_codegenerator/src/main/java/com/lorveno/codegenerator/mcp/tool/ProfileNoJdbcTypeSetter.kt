/*
 * Turns a ProjectProfile into a Boolean consumer that writes each value it receives to noJdbcType.
 */
package com.lorveno.codegenerator.mcp.tool

import com.lorveno.codegenerator.myconfigurable.ProjectProfile

internal class ProfileNoJdbcTypeSetter(private val profile: ProjectProfile) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        profile.noJdbcType = value
    }
}
