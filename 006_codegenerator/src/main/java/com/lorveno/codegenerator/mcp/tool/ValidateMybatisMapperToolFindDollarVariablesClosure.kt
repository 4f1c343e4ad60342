/*
 * Maps a regex match to its first capture group, trimmed; the pattern must define that group.
 */
package com.lorveno.codegenerator.mcp.tool

import kotlin.text.MatchResult

internal object ValidateMybatisMapperToolFindDollarVariablesClosure : (MatchResult) -> String {

    override fun invoke(match: MatchResult): String {
        return match.groupValues[1].trim()
    }
}
