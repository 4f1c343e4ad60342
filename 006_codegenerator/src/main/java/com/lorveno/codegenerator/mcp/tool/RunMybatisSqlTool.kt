/*
 * Renders, and on request runs, a MyBatis statement by turning the tool's JSON arguments into a
 * HeadlessSqlRunner.RunRequest, passing it to a runner created for each call, and returning the
 * runner's response as pretty-printed JSON. The private helpers coerce loosely typed JSON values:
 * blank strings become null, the string "true" counts as a boolean, and nested objects and arrays
 * become maps and lists. Optional flags get defaults inside call, not in the schema. Any failure
 * comes back as an error JSON string rather than an exception, and the class keeps no mutable
 * state between calls.
 */
package com.lorveno.codegenerator.mcp.tool

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.intellij.openapi.project.Project

/**
 * MCP tool that renders a MyBatis statement through [HeadlessSqlRunner],
 * optionally executes it against the project database, and
 * returns structured JSON.
 */
class RunMybatisSqlTool : McpTool {

    override val name = "run_mybatis_sql"
    override val needsWriteAction = false
    override val description =
        "Render and optionally execute a MyBatis SQL statement with provided parameters and dynamic if-test evaluation. " +
        "Supports mapper interface methods, mapper XML files, annotations (@Select/@Update/etc.), or raw XML snippets. " +
        "Validates SQL syntax using Druid parser and executes queries against configured data sources with safe row limits."

    /**
     * Every property is optional here, because obj never adds a "required" array; the runner has
     * to work out which of mapper, xmlPath or rawXml identifies the statement.
     */
    override fun inputSchema(): JsonObject = Schemas.obj(
        "projectPath" to Schemas.string("Absolute path of the open project (optional if single project open)"),
        "mapper" to Schemas.string("Mapper interface as FQN or .java path (e.g. com.example.mapper.UserMapper)"),
        "methodName" to Schemas.string("Mapper method name or XML statement ID (e.g. selectByCondition)"),
        "statementId" to Schemas.string("XML statement ID (alias for methodName)"),
        "xmlPath" to Schemas.string("Mapper XML file path (e.g. src/main/resources/mapper/UserMapper.xml)"),
        "rawXml" to Schemas.string("Direct raw XML statement snippet, e.g. <select id=\"find\">SELECT * FROM user WHERE id = #{id}</select>"),
        "params" to Schemas.genericObj("Parameter values as key-value pairs (e.g. {\"id\": 1, \"name\": \"Alice\", \"status\": null})"),
        "ifTests" to Schemas.genericObj("Explicit boolean overrides for <if test=\"...\"> conditions (e.g. {\"status != null\": true})"),
        "allIfTestsTrue" to Schemas.boolean_("Force all dynamic <if test> conditions to true"),
        "allIfTestsFalse" to Schemas.boolean_("Force all dynamic <if test> conditions to false"),
        "format" to Schemas.boolean_("Format the rendered SQL with indentation (default true)"),
        "checkSyntax" to Schemas.boolean_("Validate rendered SQL syntax using Druid parser (default true)"),
        "execute" to Schemas.boolean_("Execute the rendered SQL against project database (default false)"),
        "dryRun" to Schemas.boolean_("If true, rollback DML (insert/update/delete) after execution (default true)"),
        "dataSource" to Schemas.string("Optional datasource name to execute against (defaults to single configured datasource)"),
        "maxRows" to Schemas.integer("Maximum rows to return for queries (default 50)"),
        "dbType" to Schemas.string("SQL dialect: mysql, postgresql, oracle, sqlserver, h2 (default auto-detected/mysql)"),
        "username" to Schemas.string("Optional database username override for execution (defaults to data source credentials)"),
        "password" to Schemas.string("Optional database password override for execution (defaults to data source credentials)")
    )

    override fun call(project: Project, args: JsonObject): String {
        return try {
            val runner = HeadlessSqlRunner(project)

            // Parse all arguments
            val params = parseJsonObjectToMap(args.getAsJsonObject("params"))
            // Entries in ifTests that are neither a boolean nor a string are dropped silently, so
            // the runner sees no override for those conditions.
            val ifTests = parseIfTestsMap(args.getAsJsonObject("ifTests"))
            val mapper = args.str("mapper")
            val methodName = args.str("methodName")
            val statementId = args.str("statementId")
            val xmlPath = args.str("xmlPath")
            val rawXml = args.str("rawXml")
            val allIfTestsTrue = args.bool("allIfTestsTrue")
            val allIfTestsFalse = args.bool("allIfTestsFalse")
            // Defaults apply only when the key is missing, null or not coercible; for example,
            // "format": "no" reaches bool as a string other than "true" and yields false, not the
            // default.
            val format = args.bool("format") ?: true
            val checkSyntax = args.bool("checkSyntax") ?: true
            val execute = args.bool("execute") ?: false
            val dryRun = args.bool("dryRun") ?: true
            val dataSource = args.str("dataSource")
            // intVal accepts only JSON numbers, so "maxRows": "10" sent as a string falls back to
            // 50.
            val maxRows = args.intVal("maxRows") ?: 50
            val dbType = args.str("dbType")
            val username = args.str("username")
            val password = args.str("password")

            val response = runner.run(HeadlessSqlRunner.RunRequest(
                mapper = mapper,
                methodName = methodName,
                statementId = statementId,
                xmlPath = xmlPath,
                rawXml = rawXml,
                params = params,
                ifTests = ifTests,
                allIfTestsTrue = allIfTestsTrue,
                allIfTestsFalse = allIfTestsFalse,
                format = format,
                checkSyntax = checkSyntax,
                execute = execute,
                dryRun = dryRun,
                dataSource = dataSource,
                maxRows = maxRows,
                dbType = dbType,
                username = username,
                password = password
            ))

            // A new Gson serializes the response reflectively, so its field names become the JSON
            // keys the client sees.
            GsonBuilder().setPrettyPrinting().create().toJson(response)
        } catch (e: IllegalArgumentException) {
            // Argument errors pass through with their own message, while every other failure gets
            // the "Failed to run MyBatis SQL" prefix.
            error(e.message ?: "Invalid argument")
        } catch (t: Throwable) {
            error("Failed to run MyBatis SQL: ${t.message}")
        }
    }

    /**
     * Returning null for a missing object, rather than an empty map, lets the runner tell "no
     * params given" apart from "params: {}"; LinkedHashMap keeps the client's key order.
     */
    private fun parseJsonObjectToMap(obj: JsonObject?): Map<String, Any?>? {
        if (obj == null) return null
        val map = linkedMapOf<String, Any?>()
        for ((k, v) in obj.entrySet()) {
            map[k] = parseJsonElement(v)
        }
        return map
    }

    /**
     * For example, {"a": true, "b": "TRUE", "c": 1} becomes {a=true, b=true}, because the numeric
     * entry matches neither branch and is skipped.
     */
    private fun parseIfTestsMap(obj: JsonObject?): Map<String, Boolean>? {
        if (obj == null) return null
        val map = linkedMapOf<String, Boolean>()
        for ((k, v) in obj.entrySet()) {
            if (v.isJsonPrimitive && v.asJsonPrimitive.isBoolean) {
                map[k] = v.asBoolean
            } else if (v.isJsonPrimitive && v.asJsonPrimitive.isString) {
                map[k] = v.asString.equals("true", ignoreCase = true)
            }
        }
        return map
    }

    /**
     * Recurses through nested objects and arrays, so {"ids": [1, 2]} yields a map whose "ids"
     * value is a List of Number; numbers stay as Gson Number values and are not narrowed to Int or
     * Long.
     */
    private fun parseJsonElement(element: JsonElement): Any? {
        return when {
            element.isJsonNull -> null
            element.isJsonPrimitive -> {
                val p = element.asJsonPrimitive
                when {
                    p.isBoolean -> p.asBoolean
                    p.isNumber -> p.asNumber
                    p.isString -> p.asString
                    else -> p.asString
                }
            }
            element.isJsonObject -> parseJsonObjectToMap(element.asJsonObject)
            element.isJsonArray -> {
                val arr = element.asJsonArray
                arr.map { parseJsonElement(it) }
            }
            else -> element.toString()
        }
    }

    /**
     * An absent key, a JSON null and a blank string all come back as null; an object or array
     * value makes asString throw, and call reports that through its generic catch.
     */
    private fun JsonObject.str(key: String): String? {
        val el = this[key] ?: return null
        if (el.isJsonNull) return null
        return el.asString?.takeIf { it.isNotBlank() }
    }

    /**
     * Only a JSON boolean or the string "true" in any case gives true; "yes" gives false, and a
     * number such as 1 gives null, so the caller's default applies.
     */
    private fun JsonObject.bool(key: String): Boolean? {
        val el = this[key] ?: return null
        if (el.isJsonNull) return null
        return when {
            el.isJsonPrimitive && el.asJsonPrimitive.isBoolean -> el.asBoolean
            el.isJsonPrimitive && el.asJsonPrimitive.isString -> el.asString.equals("true", ignoreCase = true)
            else -> null
        }
    }

    private fun JsonObject.intVal(key: String): Int? {
        val el = this[key] ?: return null
        if (el.isJsonNull || !el.isJsonPrimitive || !el.asJsonPrimitive.isNumber) return null
        return el.asInt
    }

    /**
     * This member takes precedence over Kotlin's stdlib error(), so calls inside the class return
     * an error JSON string instead of throwing.
     */
    private fun error(message: String): String {
        return Gson().toJson(JsonObject().apply {
            addProperty("status", "error")
            addProperty("error", message)
        })
    }
}
