/*
 * Exposes table-based MyBatis CRUD generation as a tool: it reads a JSON argument object, checks
 * the two things it can check itself (a non-blank table name and a known MyBatis-Plus id type),
 * and packs the rest into CrudGenerator's MapperLocationSettings and GenerationOptions. Every
 * optional argument stays null when it is absent, blank or unparsable. CrudGenerator.generate then
 * does the work, and its result is written out as a JSON string listing generated files, warnings
 * and the model, mapper and XML packages. An IllegalArgumentException from it becomes an error
 * object, while other exceptions leave execute.
 */
package com.lorveno.codegenerator.mcp.tools

import com.lorveno.codegenerator.mcp.tools.McpSchema.inputSchema
import com.lorveno.codegenerator.mcp.tools.McpSchema.property
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.intellij.openapi.project.Project

/**
 * Generate MyBatis CRUD code for a database table using the IDE's configured
 * database connections and the project's generation settings.
 */
class GenerateCrudTool : McpTool {
    override val name = "generate_crud"
    override val enabled = true
    override val description =
        "Generate MyBatis CRUD code (entity, mapper interface, mapper xml, optional " +
            "service/controller) for a database table, using the IDE's configured data " +
            "source and the project's generation settings. Packages/paths default to the " +
            "project profile but can be overridden; the AI is expected to pass them after " +
            "inspecting existing mappers. Writes files into the project. Requires a " +
            "connected data source."

    private companion object {
        /**
         * IdType names accepted for mybatisPlusIdType; setOf keeps insertion order, so the error
         * message lists them in the order written here.
         */
        val validIdTypes = setOf(
            "INPUT", "AUTO", "NONE", "ASSIGN_ID", "ASSIGN_UUID",
            "UUID", "ID_WORKER", "ID_WORKER_STR"
        )
    }

    /**
     * Only table is listed as required. The descriptions mark flags as "Optional bool", and
     * getOptionalBoolean accepts either JSON booleans or the strings true and false for them.
     */
    override fun getInputSchema(): JsonObject = inputSchema(
        required = listOf("table"),
        "projectPath" to property("Absolute path of the open project (optional if a single project is open)"),
        "table" to property("Database table name (case-insensitive)"),
        "dataSource" to property("Optional data-source name to disambiguate when several are connected"),
        "modelName" to property("Optional entity class name; defaults to the profile's naming rule for the table"),
        "referenceMapperXml" to property("Optional absolute path to an existing mapper xml. Its package/source-root layout is reused for the new mapper xml and interface (level-2 location resolution). Explicit *Package/*SrcRoot args still win over this. Handy when the project already has mappers to match."),
        "modelPackage" to property("Optional package for the entity class, e.g. com.example.domain"),
        "modelSrcRoot" to property("Optional absolute source root for the entity, e.g. /proj/src/main/java"),
        "mapperPackage" to property("Optional package for the mapper interface"),
        "mapperSrcRoot" to property("Optional absolute source root for the mapper interface"),
        "xmlPackage" to property("Optional package/sub-path for the mapper xml, e.g. mapper"),
        "xmlSrcRoot" to property("Optional absolute resources root for the mapper xml, e.g. /proj/src/main/resources"),
        "servicePackage" to property("Optional package for the Service (impl) class; defaults to a sibling of modelPackage, e.g. com.service"),
        "serviceSrcRoot" to property("Optional absolute source root for the Service class; defaults to the model source root"),
        "serviceInterfacePackage" to property("Optional package for the Service interface (when generateServiceInterface); defaults to servicePackage"),
        "serviceInterfaceSrcRoot" to property("Optional absolute source root for the Service interface; defaults to the service source root"),
        "insertMethod" to property("Optional bool: generate insert (default: profile)"),
        "insertSelective" to property("Optional bool: generate insertSelective (default: profile)"),
        "selectByPrimaryKey" to property("Optional bool: generate selectByPrimaryKey (default: profile)"),
        "updateByPrimaryKey" to property("Optional bool: generate updateByPrimaryKey (default: profile)"),
        "updateByPrimaryKeySelective" to property("Optional bool: generate updateByPrimaryKeySelective (default: profile)"),
        "deleteByPrimaryKey" to property("Optional bool: generate deleteByPrimaryKey (default: profile)"),
        "batchInsert" to property("Optional bool: generate batch insert (default: profile)"),
        "updateBatch" to property("Optional bool: generate batch update (default: profile)"),
        "updateBatchSelective" to property("Optional bool: generate batch update selective (default: profile)"),
        "useLombok" to property("Optional bool: add Lombok @Data on the entity (default: profile)"),
        "lombokGetterSetter" to property("Optional bool: Lombok @Getter/@Setter (default: profile)"),
        "lombokBuilder" to property("Optional bool: Lombok @Builder (default: profile)"),
        "lombokAllArgs" to property("Optional bool: Lombok @AllArgsConstructor (default: profile)"),
        "lombokNoArgs" to property("Optional bool: Lombok @NoArgsConstructor (default: profile)"),
        "useCommonMapper" to property("Optional bool: extend a common/base Mapper (default: profile)"),
        "mapperAnnotation" to property("Optional bool: add @Mapper on the interface (default: profile)"),
        "mybatisFlex" to property("Optional bool: MyBatis-Flex style (default: profile)"),
        "addSchemaName" to property("Optional bool: qualify table with schema name (default: profile)"),
        "generateComment" to property("Optional bool: generate comments from column comments (default: profile)"),
        "useSwagger" to property("Optional bool: add Swagger annotations (default: profile)"),
        "noJdbcType" to property("Optional bool: omit jdbcType in the mapper xml (default: profile)"),
        "generateService" to property("Optional bool: generate a Service class (default: project profile)"),
        "generateServiceInterface" to property("Optional bool: generate a Service interface (default: profile)"),
        "useMybatisPlus" to property("Optional bool: MyBatis-Plus 3 style (default: profile)"),
        "mybatisPlusIdType" to property(
            "Optional MyBatis-Plus @TableId IdType: one of INPUT, AUTO, NONE, " +
                "ASSIGN_ID, ASSIGN_UUID, UUID, ID_WORKER, ID_WORKER_STR (default: profile). " +
                "Only used with useMybatisPlus."
        ),
        "mybatisPlusStaticField" to property("Optional bool: generate MyBatis-Plus static field constants (default: profile). Only with useMybatisPlus."),
        "mybatisPlusGenerateByPrimaryKey" to property("Optional bool: MyBatis-Plus, also generate byPrimaryKey methods (default: profile). Only with useMybatisPlus."),
        "mybatisPlusGenerateUpdateAndInsertSelective" to property("Optional bool: MyBatis-Plus, also generate updateByPrimaryKeySelective + insertSelective (default: profile). Only with useMybatisPlus."),
    )

    override fun execute(project: Project, args: JsonObject): String {
        // getOptionalString maps a blank value to null, so a table of "  " gets the same
        // missing-argument error as an absent key.
        val table = getOptionalString(args, "table") ?: return errorJson("missing 'table' argument")
        val dataSource = getOptionalString(args, "dataSource")
        val modelName = getOptionalString(args, "modelName")
        val referenceMapperXml = getOptionalString(args, "referenceMapperXml")

        // Upper-casing before the check makes the match case-insensitive: "assign_id" becomes
        // "ASSIGN_ID", passes, and is the form handed to the generator. The check runs before any
        // CrudGenerator is built, so an invalid id type returns an error without touching the
        // project.
        val idTypeArg = getOptionalString(args, "mybatisPlusIdType")?.uppercase()
        if (idTypeArg != null && idTypeArg !in validIdTypes) {
            // For an input of "foo" the message reads: invalid mybatisPlusIdType 'FOO'; must be
            // one of INPUT, AUTO, NONE, and so on, joined by joinToString's default
            // comma-and-space separator.
            return errorJson(
                "invalid mybatisPlusIdType '$idTypeArg'; must be one of ${validIdTypes.joinToString()}"
            )
        }

        // Every location field is a nullable string taken straight from the arguments, with absent
        // or blank ones left null; nothing here merges them with referenceMapperXml, which is
        // passed to generate separately.
        val locationSettings = CrudGenerator.MapperLocationSettings(
            modelPackage = getOptionalString(args, "modelPackage"),
            modelSrcRoot = getOptionalString(args, "modelSrcRoot"),
            mapperPackage = getOptionalString(args, "mapperPackage"),
            mapperSrcRoot = getOptionalString(args, "mapperSrcRoot"),
            xmlPackage = getOptionalString(args, "xmlPackage"),
            xmlSrcRoot = getOptionalString(args, "xmlSrcRoot"),
            servicePackage = getOptionalString(args, "servicePackage"),
            serviceSrcRoot = getOptionalString(args, "serviceSrcRoot"),
            serviceInterfacePackage = getOptionalString(args, "serviceInterfacePackage"),
            serviceInterfaceSrcRoot = getOptionalString(args, "serviceInterfaceSrcRoot"),
        )

        // Each flag is a Boolean? that holds true or false only when the caller sent a usable
        // value and null otherwise. mybatisPlusIdType is the one non-boolean option and carries
        // the already upper-cased, validated string or null.
        val options = CrudGenerator.GenerationOptions(
            insertMethod = getOptionalBoolean(args, "insertMethod"),
            insertSelective = getOptionalBoolean(args, "insertSelective"),
            selectByPrimaryKey = getOptionalBoolean(args, "selectByPrimaryKey"),
            deleteByPrimaryKey = getOptionalBoolean(args, "deleteByPrimaryKey"),
            updateByPrimaryKey = getOptionalBoolean(args, "updateByPrimaryKey"),
            updateByPrimaryKeySelective = getOptionalBoolean(args, "updateByPrimaryKeySelective"),
            batchInsert = getOptionalBoolean(args, "batchInsert"),
            updateBatch = getOptionalBoolean(args, "updateBatch"),
            updateBatchSelective = getOptionalBoolean(args, "updateBatchSelective"),
            useLombok = getOptionalBoolean(args, "useLombok"),
            lombokGetterSetter = getOptionalBoolean(args, "lombokGetterSetter"),
            lombokBuilder = getOptionalBoolean(args, "lombokBuilder"),
            lombokAllArgs = getOptionalBoolean(args, "lombokAllArgs"),
            lombokNoArgs = getOptionalBoolean(args, "lombokNoArgs"),
            useMybatisPlus = getOptionalBoolean(args, "useMybatisPlus"),
            useCommonMapper = getOptionalBoolean(args, "useCommonMapper"),
            mapperAnnotation = getOptionalBoolean(args, "mapperAnnotation"),
            mybatisFlex = getOptionalBoolean(args, "mybatisFlex"),
            generateService = getOptionalBoolean(args, "generateService"),
            generateServiceInterface = getOptionalBoolean(args, "generateServiceInterface"),
            addSchemaName = getOptionalBoolean(args, "addSchemaName"),
            generateComment = getOptionalBoolean(args, "generateComment"),
            useSwagger = getOptionalBoolean(args, "useSwagger"),
            noJdbcType = getOptionalBoolean(args, "noJdbcType"),
            mybatisPlusStaticField = getOptionalBoolean(args, "mybatisPlusStaticField"),
            mybatisPlusGenerateByPrimaryKey = getOptionalBoolean(args, "mybatisPlusGenerateByPrimaryKey"),
            mybatisPlusGenerateUpdateAndInsertSelective = getOptionalBoolean(
                args, "mybatisPlusGenerateUpdateAndInsertSelective"
            ),
            mybatisPlusIdType = idTypeArg,
        )

        // Only IllegalArgumentException is turned into an error object; any other exception thrown
        // by the constructor or by generate propagates out of execute to its caller.
        return try {
            val result = CrudGenerator(project).generate(
                table, dataSource, modelName, referenceMapperXml, locationSettings, options
            )
            val json = JsonObject().apply {
                addProperty("table", result.table)
                addProperty("modelName", result.modelName)
                addProperty("status", "success")
                // The file and warning lists are copied element by element into JSON arrays, so an
                // empty list still produces an empty array in the output.
                add("generatedFiles", JsonArray().apply { result.generatedFiles.forEach { add(it) } })
                add("warnings", JsonArray().apply { result.warnings.forEach { add(it) } })
                // The packages come from the result's locationSettings, not from the request's, so
                // the response reports what generate returned even when the caller passed none.
                // Only the model, mapper and XML packages are echoed, not source roots or service
                // locations, and a null package is dropped from the output under Gson's default
                // settings.
                val ls = result.locationSettings
                addProperty("modelPackage", ls.modelPackage)
                addProperty("mapperPackage", ls.mapperPackage)
                addProperty("xmlPackage", ls.xmlPackage)
            }
            Gson().toJson(json)
        } catch (e: IllegalArgumentException) {
            // An exception with no message still yields a non-empty error string.
            errorJson(e.message ?: "invalid argument")
        }
    }

    /**
     * Treats a missing key, a JSON null and a blank string alike by returning null, so callers
     * only ever see null or a non-blank value.
     */
    private fun getOptionalString(args: JsonObject, key: String): String? {
        val el = args.get(key) ?: return null
        if (el.isJsonNull) return null
        // asString reads a JSON number or boolean as its text, so 5 arrives as "5" and true as
        // "true".
        val v = el.asString
        return if (v.isNullOrBlank()) null else v
    }

    /**
     * Returns true or false only for a recognisable value and null for anything else, so an
     * unusable flag behaves as if it had not been sent.
     */
    private fun getOptionalBoolean(args: JsonObject, key: String): Boolean? {
        val el = args.get(key) ?: return null
        if (el.isJsonNull) return null
        return try {
            // Accept both JSON booleans and "true"/"false" strings.
            if (el.asJsonPrimitive.isBoolean) el.asBoolean else el.asString.toBooleanStrictOrNull()
        } catch (e: Exception) {
            // asJsonPrimitive throws for arrays and objects; catching it turns such values into
            // null rather than failing the whole call.
            null
        }
    }

    /**
     * Builds the single-key error object used by every failure path of this tool, serialized with
     * a fresh Gson just like the success response.
     */
    private fun errorJson(message: String): String =
        Gson().toJson(JsonObject().apply { addProperty("error", message) })
}
