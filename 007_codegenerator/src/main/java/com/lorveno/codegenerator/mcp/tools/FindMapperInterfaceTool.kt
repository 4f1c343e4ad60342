/*
 * Looks up a MyBatis mapper XML file by path and reports its namespace and the path of the mapper
 * interface it points to, as a JSON string. PsiLookup turns the path into an XML PSI file, then
 * MybatisPsiUtils reads both values from that file; a missing argument or an unresolved file
 * returns an object with a single error key instead.
 */
package com.lorveno.codegenerator.mcp.tools

import com.lorveno.codegenerator.mcp.tools.McpSchema.inputSchema
import com.lorveno.codegenerator.mcp.tools.McpSchema.property
import com.lorveno.codegenerator.util.MybatisPsiUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.intellij.openapi.project.Project

/**
 * Reverse of find_mapper_xml: given a mapper XML file path, return its
 * namespace and the mapper interface file path.
 */
class FindMapperInterfaceTool : McpTool {
    override val name = "find_mapper_interface"
    override val description =
        "Given a MyBatis mapper XML file path, return its namespace and the Java " +
            "mapper interface file path (the reverse of find_mapper_xml)."
    override val enabled = false

    override fun getInputSchema(): JsonObject = inputSchema(
        required = listOf("xmlPath"),
        "projectPath" to property("Absolute path of the open project (optional if a single project is open)"),
        "xmlPath" to property("Absolute path of the mapper XML file")
    )

    override fun execute(project: Project, args: JsonObject): String {
        val xmlPath = args.get("xmlPath")?.asString
            ?: return errorJson("missing 'xmlPath' argument")

        val xmlFile = PsiLookup.findXmlFile(project, xmlPath)
            ?: return errorJson("xml file not found or not an xml: $xmlPath")

        val namespace = MybatisPsiUtils.namespaceOf(xmlFile)
        val iface = MybatisPsiUtils.interfaceOf(xmlFile)
        // The safe-call chain stops at the first null, so an unresolved interface, one without a
        // containing file, or one whose file has no virtual file all give a null path rather than
        // an error.
        val interfaceFile = iface?.containingFile?.virtualFile?.path

        // Gson's default settings skip null members when writing, so a missing namespace or
        // interface path drops that key from the output instead of writing null, and no error is
        // reported.
        return Gson().toJson(JsonObject().apply {
            addProperty("namespace", namespace)
            addProperty("interfaceFile", interfaceFile)
        })
    }

    private fun errorJson(message: String): String =
        Gson().toJson(JsonObject().apply { addProperty("error", message) })
}
