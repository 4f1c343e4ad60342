/*
 * Maps a regex match to its first capture group untrimmed; the pattern must define that group.
 */
package com.lorveno.codegenerator.mcp.tool

import kotlin.text.MatchResult

internal object ValidateMybatisMapperToolValidateOgnlExpressionsIdentifiersClosure : (MatchResult) -> String {

    override fun invoke(match: MatchResult): String {
        return match.groupValues[1]
    }
}
