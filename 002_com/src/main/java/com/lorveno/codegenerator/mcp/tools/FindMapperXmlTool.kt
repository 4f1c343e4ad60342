/*
 * Maps a MyBatis mapper interface, given as a fully qualified class name or a .java path, to the
 * paths of its mapper XML files, returned as JSON. MapperFinder resolves the argument to a PSI
 * class. The class and its qualified name then go to MapperSupport.findXmlFiles, and the files
 * found are reduced to their paths. A missing argument, an unresolved class or a class without a
 * qualified name each produce an {"error": ...} object instead of a result.
 */
package com.lorveno.codegenerator.mcp.tools

import com.lorveno.codegenerator.ai.MapperSupport
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.intellij.openapi.project.Project

/**
 * Given a mapper interface (FQCN or .java path), return its mapper XML file path(s).
 * Reuses [MapperSupport]. Read-only.
 */
class FindMapperXmlTool : Tool {

    override val name: String = "find_mapper_xml"
    override val enabled: Boolean = false
    override val description: String =
        "Given a MyBatis mapper interface (fully-qualified class name or .java file path), return " +
        "the path(s) of its mapper XML file(s). Saves grepping the repo for the xml."

    override fun getInputSchema(): JsonObject = SchemaBuilder.buildRequiredSchema(
        required = listOf("mapper"),
        Pair("projectPath", SchemaBuilder.stringProperty(
            "Absolute path of the open project (optional if a single project is open)"
        )),
        Pair("mapper", SchemaBuilder.stringProperty(
            "Mapper interface as a fully-qualified class name (com.foo.UserMapper) or its .java file path"
        ))
    )

    override fun execute(project: Project, args: JsonObject): String {
        val mapper = args.get("mapper")?.asString
            ?: return errorResult("missing 'mapper' argument")
        val psiClass = MapperFinder.findMapperClass(project, mapper)
            ?: return errorResult("mapper class not found: $mapper")
        // The qualified name is required because findXmlFiles takes it as an argument and it is
        // echoed back as 'mapper'. A class for which PSI reports no qualified name stops here.
        val qualifiedName = psiClass.qualifiedName
            ?: return errorResult("mapper has no qualified name: $mapper")

        val xmlFiles = MapperSupport.findXmlFiles(psiClass, project, qualifiedName)
        val paths = com.google.gson.JsonArray().apply {
            // XML files without a backing virtual file are skipped. The array can therefore be
            // shorter than the list found, or empty, and an empty array is still a success result,
            // not an error.
            xmlFiles.forEach { xml -> xml.virtualFile?.path?.let { add(it) } }
        }
        val result = JsonObject().apply {
            // The resolved qualified name is reported rather than the raw argument, so a .java
            // path input comes back as a class name such as com.foo.UserMapper.
            addProperty("mapper", qualifiedName)
            add("xmlFiles", paths)
        }
        return Gson().toJson(result)
    }

    /**
     * Builds the {"error": message} object returned on every early exit of execute.
     */
    private fun errorResult(message: String): String =
        JsonObject().apply { addProperty("error", message) }.let { Gson().toJson(it) }
}
