/*
 * Resolves a MyBatis mapper XML file to the namespace it declares and to the source path of the
 * interface bound to that namespace, and returns both as a JSON string. MapperFinder first turns
 * the caller's xmlPath into a PSI file. MapperSupport then reads the namespace and resolves the
 * mapper class from that same file. A failure before that point becomes a one-key error object.
 */
package com.lorveno.codegenerator.mcp.tools

import com.lorveno.codegenerator.ai.MapperSupport
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.intellij.openapi.project.Project

/**
 * Given a mapper XML file, return its namespace and the Java mapper interface file path
 * it binds to — the reverse of [FindMapperXmlTool].
 */
class FindMapperInterfaceTool : Tool {

    override val name: String = "find_mapper_interface"
    override val enabled: Boolean = false
    override val description: String =
        "Given a MyBatis mapper XML file path, return its namespace and the Java mapper interface " +
        "file path (the reverse of find_mapper_xml)."

    override fun getInputSchema(): JsonObject = SchemaBuilder.buildRequiredSchema(
        required = listOf("xmlPath"),
        Pair("projectPath", SchemaBuilder.stringProperty(
            "Absolute path of the open project (optional if a single project is open)"
        )),
        Pair("xmlPath", SchemaBuilder.stringProperty(
            "Absolute path of the mapper XML file"
        ))
    )

    override fun execute(project: Project, args: JsonObject): String {
        val xmlPath = args.get("xmlPath")?.asString
            ?: return errorResult("missing 'xmlPath' argument")
        // This is reached only when 'xmlPath' is present, and MapperSupport is only called on a
        // file that MapperFinder accepted as XML.
        val xmlFile = MapperFinder.findMapperXmlFile(project, xmlPath)
            ?: return errorResult("xml file not found or not an xml: $xmlPath")
        val namespace = MapperSupport.getNamespace(xmlFile)
        val mapperClass = MapperSupport.getMapperClass(xmlFile)
        val result = JsonObject().apply {
            addProperty("namespace", namespace)
            // Any link in this chain can be null, for example when no class matches the namespace
            // or the class has no backing file. With Gson's default settings a null value drops
            // the key, so callers must treat interfaceFile as optional.
            addProperty("interfaceFile", mapperClass?.containingFile?.virtualFile?.path)
        }
        return Gson().toJson(result)
    }

    /**
     * Wraps the message as {"error": message}, the single failure shape used by execute.
     */
    private fun errorResult(message: String): String =
        JsonObject().apply { addProperty("error", message) }.let { Gson().toJson(it) }
}
