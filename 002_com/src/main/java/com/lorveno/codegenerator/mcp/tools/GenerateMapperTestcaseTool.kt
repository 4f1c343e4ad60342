/*
 * Handles the generate_mapper_testcase tool call by checking the required mapper argument,
 * refusing to run while the IDE is indexing, resolving the mapper class through MapperFinder, and
 * passing the optional arguments to MapperTestGenerator. The generator's result is flattened into
 * one JSON success object. Argument errors and indexing errors come back as a JSON object with a
 * single error field instead. Optional arguments that are blank or JSON null reach the generator
 * as null, exactly like omitted ones.
 */
package com.lorveno.codegenerator.mcp.tools

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.IndexNotReadyException
import com.intellij.openapi.project.Project

class GenerateMapperTestcaseTool : Tool {
    override val name: String = "generate_mapper_testcase"

    /**
     * Set to true because a successful call generates test and configuration files inside the
     * project.
     */
    override val modifiesProject: Boolean = true

    override val description: String = "Generate or update a Java testcase for a MyBatis mapper method. " +
        "Creates the mapper Test class, setUpMybatisDatabase method, optional mybatisTestConfiguration " +
        "XML, and a test method. Provide mapper as FQN or .java path and optionally methodName/dataSource/testPackage/testFramework."

    /**
     * Only mapper is required; projectPath is declared for callers, but execute never reads it
     * because the project arrives as a parameter.
     */
    override val inputSchema: JsonObject
        get() = SchemaBuilder.buildRequiredSchema(
            listOf("mapper"),
            "projectPath" to SchemaBuilder.stringProperty("Absolute path of the open project (optional if a single project is open)"),
            "mapper" to SchemaBuilder.stringProperty("Mapper interface as FQN or .java path"),
            "methodName" to SchemaBuilder.stringProperty("Optional mapper method name. If omitted, only setup/mapper field are generated"),
            "dataSource" to SchemaBuilder.stringProperty("Optional datasource selector. Matches configured test datasource url/from/toString"),
            "testPackage" to SchemaBuilder.stringProperty("Optional package for the generated test class. Defaults to mapper package"),
            "testFramework" to SchemaBuilder.stringProperty("Optional test framework: JUNIT4 or JUNIT5. Defaults to detected/project setting")
        )

    override fun execute(project: Project, args: JsonObject): String {
        // A missing, JSON-null or blank mapper all give this same error before any IDE service is
        // touched.
        val mapperId = getStringArgument(args, "mapper")
            ?: return errorResponse("missing 'mapper' argument")

        return try {
            // Index-based lookups cannot run in dumb mode, so the call fails fast with a retry
            // hint; this return exits execute itself, not just the try expression.
            if (DumbService.getInstance(project).isDumb) {
                return errorResponse("project is indexing; retry generate_mapper_testcase after indexing finishes")
            }
            // The id may be a fully qualified name or a .java path; a null lookup result becomes
            // an error naming the id as given.
            val mapperClass = MapperFinder.findMapperClass(project, mapperId)
                ?: return errorResponse("mapper class not found: $mapperId")
            // Each optional value is null when it was absent, JSON null or blank.
            val result = MapperTestGenerator(project).generate(
                mapperClass = mapperClass,
                mapperMethodName = getStringArgument(args, "methodName"),
                requestedDataSource = getStringArgument(args, "dataSource"),
                requestedTestPackage = getStringArgument(args, "testPackage"),
                requestedTestFramework = getStringArgument(args, "testFramework")
            )
            // The file and warning lists are always emitted as arrays, even when empty; a null
            // configurationPath becomes JsonNull, which the default Gson() instance leaves out of
            // the output.
            JsonObject().apply {
                addProperty("status", "success")
                addProperty("testClassName", result.testClassName)
                addProperty("testClassPath", result.testClassPath)
                addProperty("configurationPath", result.configurationPath)
                val filesArray = com.google.gson.JsonArray()
                result.generatedFiles.forEach { filesArray.add(it) }
                add("generatedFiles", filesArray)
                val warningsArray = com.google.gson.JsonArray()
                result.warnings.forEach { warningsArray.add(it) }
                add("warnings", warningsArray)
            }.let { Gson().toJson(it) }
        } catch (e: IllegalArgumentException) {
            // IllegalArgumentException counts as a caller error and its message is returned; any
            // other exception type propagates out of execute.
            errorResponse(e.message ?: "invalid argument")
        } catch (e: IndexNotReadyException) {
            // Covers indexing that starts after the dumb-mode check passed, and reports it with
            // the same message as the early check.
            errorResponse("project is indexing; retry generate_mapper_testcase after indexing finishes")
        }
    }

    /**
     * Returns null for a value that is absent, JSON null or blank, so passing "  " as methodName
     * behaves the same as omitting it.
     */
    private fun getStringArgument(args: JsonObject, name: String): String? {
        val element = args.get(name) ?: return null
        if (!element.isJsonNull) {
            return element.asString?.takeIf { it.isNotBlank() }
        }
        return null
    }

    /**
     * Wraps the message as {"error": message} using a fresh Gson instance, so no state is shared
     * between calls.
     */
    private fun errorResponse(message: String): String {
        return JsonObject().apply {
            addProperty("error", message)
        }.let { Gson().toJson(it) }
    }

}
