/*
 * Exposes test generation for a MyBatis mapper as an MCP tool. call reads the mapper argument,
 * refuses while the project is indexing, resolves the mapper text to a class through McpPsiHelper
 * and hands it with the optional overrides to HeadlessTestcaseGenerator. The generator's result is
 * returned as a JSON string. IllegalArgumentException and IndexNotReadyException are turned into
 * {"error": ...} replies rather than thrown.
 */
package com.lorveno.codegenerator.mcp.tool

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.IndexNotReadyException
import com.intellij.openapi.project.Project

class GenerateMapperTestcaseTool : McpTool {
    override val name = "generate_mapper_testcase"
    override val needsWriteAction = true
    override val description =
        "Generate or update a Java testcase for a MyBatis mapper method. Creates the mapper Test class, " +
            "setUpMybatisDatabase method, optional mybatisTestConfiguration XML, and a test method. " +
            "Provide mapper as FQN or .java path and optionally methodName/dataSource/testPackage/testFramework."

    /**
     * Only mapper is required; it may be a fully qualified name or a .java path, and both forms go
     * to McpPsiHelper.resolveMapperClass.
     */
    override fun inputSchema(): JsonObject = Schemas.objRequired(
        listOf("mapper"),
        "projectPath" to Schemas.string("Absolute path of the open project (optional if a single project is open)"),
        "mapper" to Schemas.string("Mapper interface as FQN or .java path"),
        "methodName" to Schemas.string(
            "Optional mapper method name. If omitted, only setup/mapper field are generated",
        ),
        "dataSource" to Schemas.string(
            "Optional datasource selector. Matches configured test datasource url/from/toString",
        ),
        "testPackage" to Schemas.string(
            "Optional package for the generated test class. Defaults to mapper package",
        ),
        "testFramework" to Schemas.string(
            "Optional test framework: JUNIT4 or JUNIT5. Defaults to detected/project setting",
        ),
    )

    override fun call(project: Project, args: JsonObject): String {
        // Checked before the try, so a missing or blank mapper fails without touching the index.
        val mapper = str(args, "mapper") ?: return error("missing 'mapper' argument")
        return try {
            // Resolving the mapper class needs the IDE indices, which are unavailable in dumb
            // mode, so the call stops here with a retry hint.
            if (DumbService.getInstance(project).isDumb) {
                return error("project is indexing; retry generate_mapper_testcase after indexing finishes")
            }
            // A failed resolution is reported with the mapper text exactly as given, so the client
            // can see what did not match.
            val pc = McpPsiHelper.resolveMapperClass(project, mapper)
                ?: return error("mapper class not found: $mapper")
            // A null methodName means only the setup and mapper field are generated, per the
            // schema; the other nulls leave those choices to the generator.
            val result = HeadlessTestcaseGenerator(project).generate(
                mapperClass = pc,
                methodName = str(args, "methodName"),
                dataSourceName = str(args, "dataSource"),
                testPackageOverride = str(args, "testPackage"),
                testFrameworkOverride = str(args, "testFramework"),
            )
            val root = JsonObject().apply {
                addProperty("status", "success")
                addProperty("testClassName", result.testClassName)
                addProperty("testClassPath", result.testClassPath)
                // Default Gson serialization drops null values, so configurationPath is left out
                // of the output when the generator returns none.
                addProperty("configurationPath", result.configurationPath)
                val arr = JsonArray(); result.generatedFiles.forEach { arr.add(it) }; add("generatedFiles", arr)
                val warnArr = JsonArray(); result.warnings.forEach { warnArr.add(it) }; add("warnings", warnArr)
            }
            Gson().toJson(root)
        } catch (e: IllegalArgumentException) {
            error(e.message ?: "invalid argument")
        } catch (_: IndexNotReadyException) {
            error("project is indexing; retry generate_mapper_testcase after indexing finishes")
        }
    }

    /**
     * Same rules as in GenerateCrudTool: an absent key, a JSON null or a blank string all give
     * null.
     */
    private fun str(obj: JsonObject, key: String): String? =
        obj[key]?.takeIf { !it.isJsonNull }?.asString?.takeIf { it.isNotBlank() }

    private fun error(message: String): String = Gson().toJson(JsonObject().apply { addProperty("error", message) })
}
