/*
 * Holds a fixed, ordered list of tool instances and looks one up by its name.
 */
package com.lorveno.codegenerator.mcp.tool

import com.lorveno.codegenerator.mcp.tools.FindMapperInterfaceTool
import com.lorveno.codegenerator.mcp.tools.FindMapperXmlTool
import com.lorveno.codegenerator.mcp.tools.GetMybatisGeneratorProfileTool
import com.lorveno.codegenerator.mcp.tools.GetTableColumnsTool
import com.lorveno.codegenerator.mcp.tools.ListDataSourcesTool
import com.lorveno.codegenerator.mcp.tools.ListMapperStatementsTool

object McpToolRegistry {
    /**
     * Each tool is created once here and reused by every lookup. The list order is the order that
     * find scans, so if two tools shared a name, the earlier one would win.
     */
    val tools: List<McpTool> = listOf(
        // --- mapper discovery ---
        FindMapperXmlTool(),
        FindMapperInterfaceTool(),
        ListMapperStatementsTool(),
        // --- database introspection ---
        GetTableColumnsTool(),
        ListTablesTool(),
        ListDataSourcesTool(),
        // --- plugin state ---
        GetMybatisGeneratorProfileTool(),
        SetMybatisGeneratorProfileTool(),
        // --- code generation ---
        GenerateCrudTool(),
        GenerateMapperTestcaseTool(),
        // --- sql execution and validation ---
        RunMybatisSqlTool(),
        ValidateMybatisMapperTool(),
    )

    /**
     * Linear scan that returns null when no tool has exactly this case-sensitive name; for
     * example, find("list_tables") returns the ListTablesTool instance.
     */
    fun find(name: String): McpTool? = tools.firstOrNull { it.name == name }
}
