/*
 * Builds one multi-line text that pairs localized headers from the message bundle with connection
 * snippets for several MCP clients. Every snippet registers the server under the name "mybatis"
 * and points at the same url, either as an HTTP endpoint or through an npx command that bridges
 * stdio to that url.
 */
package com.lorveno.codegenerator.mcp

import com.lorveno.codegenerator.common.CodeGeneratorBundle

/**
 * Builds the copy-paste configuration snippets for MCP clients that connect to the server at [url].
 */
object McpInstructions {
    fun build(url: String): String {
        // trimMargin drops the leading whitespace and the "|" marker of each line, so the source
        // indentation never reaches the output; the url and the bundle messages are inserted as
        // they are.
        return """
            |${CodeGeneratorBundle.message("mcp.instructions.header")}
            |$url
            |
            |${CodeGeneratorBundle.message("mcp.instructions.omp.header")}
            |${CodeGeneratorBundle.message("mcp.instructions.omp.desc")}
            |{
            |  "mcpServers": {
            |    "mybatis": {
            |      "type": "http",
            |      "url": "$url"
            |    }
            |  }
            |}
            |
            |── Claude Code ──
            |claude mcp add --transport http mybatis $url
            |
            |${CodeGeneratorBundle.message("mcp.instructions.cursor.header")}
            |Settings -> MCP -> Add new MCP server:
            |Name: mybatis
            |Type: http
            |URL:  $url
            |
            |${CodeGeneratorBundle.message("mcp.instructions.stdio.header")}
            |[mcp_servers.mybatis]
            |command = "npx"
            |args = ["-y", "mcp-remote", "$url"]
            |
            |${CodeGeneratorBundle.message("mcp.instructions.ccswitch.header")}
            |{
            |  "mybatis": {
            |    "type": "http",
            |    "url": "$url"
            |  }
            |}
        """.trimMargin()
    }
}
