/*
 * Maps a MyBatis mapper interface, named by qualified class name or source path, to the paths of
 * its mapper XML files and returns them as a JSON string. PsiLookup resolves the reference to a
 * PSI class, its qualified name is taken, and MybatisPsiUtils searches for the matching XML files;
 * each failure along the way returns an object with a single error key.
 */
package com.lorveno.codegenerator.mcp.tools

import com.lorveno.codegenerator.mcp.tools.McpSchema.inputSchema
import com.lorveno.codegenerator.mcp.tools.McpSchema.property
import com.lorveno.codegenerator.util.MybatisPsiUtils
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.intellij.openapi.project.Project

/**
 * Given a mapper interface FQN or file path, return its mapper XML file path(s).
 */
class FindMapperXmlTool : McpTool {
    override val name = "find_mapper_xml"
    override val description =
        "Given a MyBatis mapper interface (fully-qualified class name or .java " +
            "file path), return the path(s) of its mapper XML file(s). Saves " +
            "grepping the repo for the xml."
    override val enabled = false

    override fun getInputSchema(): JsonObject = inputSchema(
        required = listOf("mapper"),
        "projectPath" to property("Absolute path of the open project (optional if a single project is open)"),
        "mapper" to property("Mapper interface as a fully-qualified class name (com.foo.UserMapper) or its .java file path")
    )

    override fun execute(project: Project, args: JsonObject): String {
        val mapperRef = args.get("mapper")?.asString
            ?: return errorJson("missing 'mapper' argument")

        val mapperClass = PsiLookup.findPsiClass(project, mapperRef)
            ?: return errorJson("mapper class not found: $mapperRef")

        // PsiClass.qualifiedName is null for local and anonymous classes, so such a class is
        // rejected before the XML search runs.
        val mapperFqn = mapperClass.qualifiedName ?: return errorJson("mapper has no qualified name: $mapperRef")

        val xmlFiles = MybatisPsiUtils.findMapperXmlFiles(mapperClass, project, mapperFqn)

        val xmlPaths = JsonArray()
        // Files without a virtual file, such as ones existing only in memory, are skipped, so the
        // array may be shorter than the search result or empty; an empty array is still written to
        // the output, unlike a null property.
        for (xml in xmlFiles) {
            xml.virtualFile?.path?.let { xmlPaths.add(it) }
        }

        return Gson().toJson(JsonObject().apply {
            addProperty("mapper", mapperFqn)
            add("xmlFiles", xmlPaths)
        })
    }

    private fun errorJson(message: String): String =
        Gson().toJson(JsonObject().apply { addProperty("error", message) })
}
