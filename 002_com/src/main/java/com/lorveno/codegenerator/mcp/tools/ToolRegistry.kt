/*
 * Holds the fixed list of tools in a set order and finds one by name.
 */
package com.lorveno.codegenerator.mcp.tools

object ToolRegistry {
    private val tools: List<Tool> = listOf(
        FindMapperXmlTool(),
        FindMapperInterfaceTool(),
        ListMapperStatementsTool(),
        MapperQueryTool(),
        ListTablesTool(),
        TableSchemaTool(),
        EntityTool(),
        SetProfileTool(),
        GenerateCrudTool(),
        ConfigTool()
    )

    fun getTools(): List<Tool> = tools

    /**
     * Returns the first tool with that name, or null when none matches.
     */
    fun findByName(name: String): Tool? = tools.find { it.name == name }
}
