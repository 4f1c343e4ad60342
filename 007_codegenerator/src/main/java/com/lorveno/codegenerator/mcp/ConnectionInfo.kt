/*
 * Returns one multi-line string that puts the given URL into setup snippets for three MCP clients;
 * trimMargin drops everything up to each leading | so the source indentation does not reach the
 * output.
 */
package com.lorveno.codegenerator.mcp

/** Renders the paste-ready client connection banner for this MCP server. */
object ConnectionInfo {
    fun buildBanner(url: String): String = """
        |MyBatis MCP server started at:
        |$url
        |
        |── Claude Code ──
        |claude mcp add --transport http mybatis $url
        |
        |── cc-switch (paste raw JSON, no mcpServers wrapper) ──
        |{
        |  "mybatis": {
        |    "type": "http",
        |    "url": "$url"
        |  }
        |}
        |
        |── Codex ──
        |Add to ~/.codex/config.toml:
        |
        |[mcp_servers.mybatis]
        |command = "npx"
        |args = ["-y", "mcp-remote", "$url"]
    """.trimMargin()
}
