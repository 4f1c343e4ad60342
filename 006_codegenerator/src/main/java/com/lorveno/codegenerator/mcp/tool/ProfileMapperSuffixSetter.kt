/*
 * Turns a ProjectProfile into a String consumer that writes each value it receives to
 * mybatisGeneratorMapperSuffix.
 */
package com.lorveno.codegenerator.mcp.tool

import com.lorveno.codegenerator.myconfigurable.ProjectProfile

internal class ProfileMapperSuffixSetter(private val profile: ProjectProfile) : (String) -> Unit {
    override fun invoke(value: String) {
        profile.mybatisGeneratorMapperSuffix = value
    }
}
