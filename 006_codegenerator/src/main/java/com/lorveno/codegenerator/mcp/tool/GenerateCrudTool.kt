/*
 * Turns a JSON tool call into a run of HeadlessCrudGenerator, and its result back into a JSON
 * string. call checks the license outside unit-test mode, then reads and checks the arguments
 * (table present, mybatisPlusIdType in VALID_ID_TYPES) before the generator is even constructed.
 * Location and style arguments pass through as nullable values, where null means the argument was
 * absent, blank or unreadable. A rejected argument, or an IllegalArgumentException from the
 * generator, comes back as an {"error": message} JSON string rather than being thrown; success
 * returns the result object.
 */
package com.lorveno.codegenerator.mcp.tool

import com.lorveno.codegenerator.access.guard.ActionGuard
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project

/**
 * [McpTool] that generates MyBatis CRUD files for a table via [HeadlessCrudGenerator] — model,
 * mapper, mapper xml (and optionally service/controller) — using the IDE's configured data source
 * and the project profile.
 *
 * The result lists the generated files plus any non-fatal warnings.
 *
 * Mutating tool: requires a valid license outside unit-test mode.
 */
class GenerateCrudTool : McpTool {
    override val name = "generate_crud"
    override val needsWriteAction = true  // generation writes files into the project
    /**
     * The dryRun and override behaviour described here happens inside HeadlessCrudGenerator; this
     * class only parses the flags and passes them through.
     */
    override val description =
        "Generate MyBatis CRUD code (entity, mapper interface, mapper xml, optional service/controller) " +
            "for a database table, using the IDE's configured data source and the project's generation " +
            "settings. Packages/paths default to the project profile but can be overridden; the AI is " +
            "expected to pass them after inspecting existing mappers. Writes files into the project " +
            "unless dryRun=true, in which case all files are written to a temporary directory returned " +
            "in the result. Requires a connected data source."

    /**
     * Only table is required. Every boolean option is declared as a string schema, which is why
     * bool accepts both native booleans and "true"/"false" strings. Each style key maps one-to-one
     * onto a StyleOverrides field in call, so a key added here needs a matching line there or it
     * is silently ignored.
     */
    override fun inputSchema(): JsonObject = Schemas.objRequired(
        listOf("table"),
        "projectPath" to Schemas.string("Absolute path of the open project (optional if a single project is open)"),
        "table" to Schemas.string("Database table name (case-insensitive)"),
        "dataSource" to Schemas.string("Optional data-source name to disambiguate when several are connected"),
        "dryRun" to Schemas.string(
            "Optional bool: when true, generate into a temporary directory and return those paths instead of writing into the project",
        ),
        "modelName" to Schemas.string("Optional entity class name; defaults to the profile's naming rule for the table"),
        "referenceMapperXml" to Schemas.string(
            "Optional absolute path to an existing mapper xml. Its package/source-root layout is reused for " +
                "the new mapper xml and interface (level-2 location resolution). Explicit *Package/*SrcRoot " +
                "args still win over this. Handy when the project already has mappers to match.",
        ),
        "modelPackage" to Schemas.string("Optional package for the entity class, e.g. com.example.domain"),
        "modelSrcRoot" to Schemas.string("Optional absolute source root for the entity, e.g. /proj/src/main/java"),
        "mapperPackage" to Schemas.string("Optional package for the mapper interface"),
        "mapperSrcRoot" to Schemas.string("Optional absolute source root for the mapper interface"),
        "xmlPackage" to Schemas.string("Optional package/sub-path for the mapper xml, e.g. mapper"),
        "xmlSrcRoot" to Schemas.string("Optional absolute resources root for the mapper xml, e.g. /proj/src/main/resources"),
        "servicePackage" to Schemas.string("Optional package for the Service (impl) class; defaults to a sibling of modelPackage, e.g. com.service"),
        "serviceSrcRoot" to Schemas.string("Optional absolute source root for the Service class; defaults to the model source root"),
        "serviceInterfacePackage" to Schemas.string("Optional package for the Service interface (when generateServiceInterface); defaults to servicePackage"),
        "serviceInterfaceSrcRoot" to Schemas.string("Optional absolute source root for the Service interface; defaults to the service source root"),
        // Per-run style overrides (optional; default to the project profile).
        "insertMethod" to Schemas.string("Optional bool: generate insert (default: profile)"),
        "insertSelective" to Schemas.string("Optional bool: generate insertSelective (default: profile)"),
        "selectByPrimaryKey" to Schemas.string("Optional bool: generate selectByPrimaryKey (default: profile)"),
        "updateByPrimaryKey" to Schemas.string("Optional bool: generate updateByPrimaryKey (default: profile)"),
        "updateByPrimaryKeySelective" to Schemas.string("Optional bool: generate updateByPrimaryKeySelective (default: profile)"),
        "deleteByPrimaryKey" to Schemas.string("Optional bool: generate deleteByPrimaryKey (default: profile)"),
        "batchInsert" to Schemas.string("Optional bool: generate batch insert (default: profile)"),
        "updateBatch" to Schemas.string("Optional bool: generate batch update (default: profile)"),
        "updateBatchSelective" to Schemas.string("Optional bool: generate batch update selective (default: profile)"),
        "useLombok" to Schemas.string("Optional bool: add Lombok @Data on the entity (default: profile)"),
        "lombokGetterSetter" to Schemas.string("Optional bool: Lombok @Getter/@Setter (default: profile)"),
        "lombokBuilder" to Schemas.string("Optional bool: Lombok @Builder (default: profile)"),
        "lombokAllArgs" to Schemas.string("Optional bool: Lombok @AllArgsConstructor (default: profile)"),
        "lombokNoArgs" to Schemas.string("Optional bool: Lombok @NoArgsConstructor (default: profile)"),
        "useCommonMapper" to Schemas.string("Optional bool: extend a common/base Mapper (default: profile)"),
        "mapperAnnotation" to Schemas.string("Optional bool: add @Mapper on the interface (default: profile)"),
        "mybatisFlex" to Schemas.string("Optional bool: MyBatis-Flex style (default: profile)"),
        "addSchemaName" to Schemas.string("Optional bool: qualify table with schema name (default: profile)"),
        "generateComment" to Schemas.string("Optional bool: generate comments from column comments (default: profile)"),
        "useSwagger" to Schemas.string("Optional bool: add Swagger annotations (default: profile)"),
        "noJdbcType" to Schemas.string("Optional bool: omit jdbcType in the mapper xml (default: profile)"),
        "generateService" to Schemas.string("Optional bool: generate a Service class (default: project profile)"),
        "generateServiceInterface" to Schemas.string("Optional bool: generate a Service interface (default: profile)"),
        "useMybatisPlus" to Schemas.string("Optional bool: MyBatis-Plus 3 style (default: profile)"),
        "mybatisPlusIdType" to Schemas.string("Optional MyBatis-Plus @TableId IdType: one of INPUT, AUTO, NONE, ASSIGN_ID, ASSIGN_UUID, UUID, ID_WORKER, ID_WORKER_STR (default: profile). Only used with useMybatisPlus."),
        "mybatisPlusStaticField" to Schemas.string("Optional bool: generate MyBatis-Plus static field constants (default: profile). Only with useMybatisPlus."),
        "mybatisPlusGenerateByPrimaryKey" to Schemas.string("Optional bool: MyBatis-Plus, also generate byPrimaryKey methods (default: profile). Only with useMybatisPlus."),
        "mybatisPlusGenerateUpdateAndInsertSelective" to Schemas.string("Optional bool: MyBatis-Plus, also generate updateByPrimaryKeySelective + insertSelective (default: profile). Only with useMybatisPlus."),
    )

    override fun call(project: Project, args: JsonObject): String {
        // In unit-test mode the license check is skipped entirely; otherwise a failed check
        // returns before any argument is read.
        if (!ApplicationManager.getApplication().isUnitTestMode) {
            if (!ActionGuard.isLicensed(project)) {
                return error("license validation failed")
            }
        }
        // str treats a blank value as missing, so a table of only spaces fails here too rather
        // than reaching the generator.
        val table = str(args, "table") ?: return error("missing 'table' argument")
        // An absent, null or unparseable dryRun (for example "yes") falls back to false, meaning
        // files are written into the project.
        val dryRun = bool(args, "dryRun") ?: false
        // Each location field stays null unless given; null leaves that choice to the generator,
        // whose resolved packages are echoed in the response.
        val location = HeadlessCrudGenerator.Location(
            modelPackage = str(args, "modelPackage"),
            modelSrcRoot = str(args, "modelSrcRoot"),
            mapperPackage = str(args, "mapperPackage"),
            mapperSrcRoot = str(args, "mapperSrcRoot"),
            xmlPackage = str(args, "xmlPackage"),
            xmlSrcRoot = str(args, "xmlSrcRoot"),
            servicePackage = str(args, "servicePackage"),
            serviceSrcRoot = str(args, "serviceSrcRoot"),
            serviceInterfacePackage = str(args, "serviceInterfacePackage"),
            serviceInterfaceSrcRoot = str(args, "serviceInterfaceSrcRoot"),
        )
        // Uppercased before validation, so "assign_id" is accepted as ASSIGN_ID and that
        // uppercased form is what reaches the generator; a blank value becomes null and skips the
        // check.
        val idType = str(args, "mybatisPlusIdType")?.uppercase()
        if (idType != null && idType !in VALID_ID_TYPES) {
            // The message echoes the uppercased value, so an input of "foo" is reported as 'FOO'.
            return error("invalid mybatisPlusIdType '$idType'; must be one of ${VALID_ID_TYPES.joinToString()}")
        }
        // Every field is a nullable Boolean from bool; null means no per-run override, including
        // when a value was present but could not be parsed.
        val overrides = HeadlessCrudGenerator.StyleOverrides(
            insertMethod = bool(args, "insertMethod"),
            insertSelective = bool(args, "insertSelective"),
            selectByPrimaryKey = bool(args, "selectByPrimaryKey"),
            updateByPrimaryKey = bool(args, "updateByPrimaryKey"),
            updateByPrimaryKeySelective = bool(args, "updateByPrimaryKeySelective"),
            deleteByPrimaryKey = bool(args, "deleteByPrimaryKey"),
            batchInsert = bool(args, "batchInsert"),
            updateBatch = bool(args, "updateBatch"),
            updateBatchSelective = bool(args, "updateBatchSelective"),
            useLombok = bool(args, "useLombok"),
            lombokGetterSetter = bool(args, "lombokGetterSetter"),
            lombokBuilder = bool(args, "lombokBuilder"),
            lombokAllArgs = bool(args, "lombokAllArgs"),
            lombokNoArgs = bool(args, "lombokNoArgs"),
            useCommonMapper = bool(args, "useCommonMapper"),
            mapperAnnotation = bool(args, "mapperAnnotation"),
            mybatisFlex = bool(args, "mybatisFlex"),
            generateService = bool(args, "generateService"),
            generateServiceInterface = bool(args, "generateServiceInterface"),
            addSchemaName = bool(args, "addSchemaName"),
            generateComment = bool(args, "generateComment"),
            useSwagger = bool(args, "useSwagger"),
            noJdbcType = bool(args, "noJdbcType"),
            useMybatisPlus = bool(args, "useMybatisPlus"),
            mybatisPlusStaticField = bool(args, "mybatisPlusStaticField"),
            mybatisPlusGenerateByPrimaryKey = bool(args, "mybatisPlusGenerateByPrimaryKey"),
            mybatisPlusGenerateUpdateAndInsertSelective = bool(args, "mybatisPlusGenerateUpdateAndInsertSelective"),
            mybatisPlusIdType = idType,
        )
        // Only IllegalArgumentException is converted into an error reply here; any other exception
        // propagates to whoever invoked call.
        return try {
            // A fresh generator is built per call; dataSource, modelName and referenceMapperXml go
            // through str, so blank values arrive as null.
            val result = HeadlessCrudGenerator(project).generate(
                tableName = table,
                dataSourceName = str(args, "dataSource"),
                modelNameOverride = str(args, "modelName"),
                referenceMapperXml = str(args, "referenceMapperXml"),
                location = location,
                styleOverrides = overrides,
                dryRun = dryRun,
            )
            val root = JsonObject().apply {
                addProperty("table", result.table)
                addProperty("modelName", result.modelName)
                addProperty("status", "success")
                addProperty("dryRun", result.dryRun)
                // tempDirectory is added only when the generator set one, which the tool
                // description ties to dryRun=true.
                if (result.tempDirectory != null) {
                    addProperty("tempDirectory", result.tempDirectory)
                }
                // Both arrays are always present, empty when there is nothing to report, so
                // clients need not check for a missing key.
                val arr = JsonArray(); result.generatedFiles.forEach { arr.add(it) }; add("generatedFiles", arr)
                val warn = JsonArray(); result.warnings.forEach { warn.add(it) }; add("warnings", warn)
                // Echo the resolved location so the AI can see where files landed.
                val loc = result.location
                // Only the three packages are echoed, not the source roots or service locations.
                // If a package is null, Gson's default serialization drops that key from the
                // output.
                addProperty("modelPackage", loc.modelPackage)
                addProperty("mapperPackage", loc.mapperPackage)
                addProperty("xmlPackage", loc.xmlPackage)
            }
            // Serialized with default Gson settings into the plain string handed back to the MCP
            // layer.
            Gson().toJson(root)
        } catch (e: IllegalArgumentException) {
            // A null exception message falls back to a generic text, so the error key always
            // carries a string.
            error(e.message ?: "invalid argument")
        }
    }

    /**
     * Returns null for an absent key, a JSON null or a blank string. A JSON number or boolean
     * comes back as its text (5 gives "5") because Gson's asString converts primitives.
     */
    private fun str(obj: JsonObject, key: String): String? = obj[key]?.takeIf { !it.isJsonNull }?.asString?.takeIf { it.isNotBlank() }
    /** Parse a JSON boolean that may arrive as a native bool or a "true"/"false" string. */
    private fun bool(obj: JsonObject, key: String): Boolean? = obj[key]?.takeIf { !it.isJsonNull }?.let { e ->
        try {
            // A native true/false is used as is; anything else goes through its string form and
            // strict parsing, so only exactly "true" or "false" count, while "TRUE", "1" or 1 give
            // null. An object or array makes asJsonPrimitive throw, which is caught below.
            if (e.asJsonPrimitive.isBoolean) e.asBoolean else e.asString.toBooleanStrictOrNull()
        } catch (_: Exception) {
            // Unreadable input becomes null, which call treats the same as an absent argument,
            // falling back to the profile default.
            null
        }
    }
    /**
     * Error replies have the single key error and are returned rather than thrown, so rejected
     * input reaches the client as normal output.
     */
    private fun error(message: String): String = Gson().toJson(JsonObject().apply { addProperty("error", message) })

    private companion object {
        // Compared against the uppercased argument, so every entry must be uppercase; the list is
        // also spelled out in the mybatisPlusIdType schema text and the two must agree.
        val VALID_ID_TYPES = setOf(
            "INPUT", "AUTO", "NONE", "ASSIGN_ID", "ASSIGN_UUID", "UUID", "ID_WORKER", "ID_WORKER_STR",
        )
    }
}
