/*
 * Exposes table-based MyBatis CRUD generation as a tool. execute turns loosely typed JSON
 * arguments into PathOverrides and FeatureOverrides, runs CrudGenerator.generate once, and
 * serialises what it reports. Every optional argument is read through getStringArg or
 * getBooleanArg, so an absent, null, blank or unparseable value becomes null and leaves the
 * profile's setting in place. The id type is validated before generation starts. Only
 * IllegalArgumentException from the generator is turned into an error object.
 */
package com.lorveno.codegenerator.mcp.tools

import com.lorveno.codegenerator.plugin.enablement.PluginEnabledChecker
import com.lorveno.codegenerator.mcp.tools.CrudGenerator.FeatureOverrides
import com.lorveno.codegenerator.mcp.tools.CrudGenerator.PathOverrides
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.intellij.openapi.project.Project
import kotlin.text.toBooleanStrictOrNull

/**
 * Generate MyBatis CRUD code (entity / mapper interface / mapper xml / optional service
 * + controller) for a DB table using the IDE's configured data source and the project's
 * generation settings.
 *
 * Packages / source roots / per-feature switches default to the project profile, but are
 * exposed as optional args that override them, both in real mode and dry-run. Generation is
 * done by [CrudGenerator.generate]; files are written into the project unless `dryRun=true`.
 */
class GenerateCrudTool : Tool {

    override val name: String = "generate_crud"
    /**
     * This is a fixed per-tool flag, so it stays true even for calls with dryRun=true that only
     * write to a temporary directory.
     */
    override val writeOperation: Boolean = true
    override val description: String =
        "Generate MyBatis CRUD code (entity, mapper interface, mapper xml, optional service/controller) " +
        "for a database table, using the IDE's configured data source and the project's generation " +
        "settings. Packages/paths default to the project profile but can be overridden; the AI is " +
        "expected to pass them after inspecting existing mappers. Writes files into the project unless " +
        "dryRun=true, in which case all files are written to a temporary directory returned in the " +
        "result. Requires a connected data source."

    /**
     * Every property, including the flags, is declared as a string type, so clients may send
     * "true"/"false" as text; getBooleanArg accepts both that and real JSON booleans. Only 'table'
     * is listed as required.
     */
    override fun getInputSchema(): JsonObject = SchemaBuilder.instance.buildRequiredSchema(
        requiredFields = listOf("table"),
        Pair("projectPath", SchemaBuilder.instance.stringProperty(
            "Absolute path of the open project (optional if a single project is open)"
        )),
        Pair("table", SchemaBuilder.instance.stringProperty(
            "Database table name (case-insensitive)"
        )),
        Pair("dataSource", SchemaBuilder.instance.stringProperty(
            "Optional data-source name to disambiguate when several are connected"
        )),
        Pair("dryRun", SchemaBuilder.instance.stringProperty(
            "Optional bool: when true, generate into a temporary directory and return those paths instead of writing into the project"
        )),
        Pair("modelName", SchemaBuilder.instance.stringProperty(
            "Optional entity class name; defaults to the profile's naming rule for the table"
        )),
        Pair("referenceMapperXml", SchemaBuilder.instance.stringProperty(
            "Optional absolute path to an existing mapper xml. Its package/source-root layout is reused " +
            "for the new mapper xml and interface (level-2 location resolution). Explicit *Package/*SrcRoot " +
            "args still win over this. Handy when the project already has mappers to match."
        )),
        Pair("modelPackage", SchemaBuilder.instance.stringProperty(
            "Optional package for the entity class, e.g. com.example.domain"
        )),
        Pair("modelSrcRoot", SchemaBuilder.instance.stringProperty(
            "Optional absolute source root for the entity, e.g. /proj/src/main/java"
        )),
        Pair("mapperPackage", SchemaBuilder.instance.stringProperty(
            "Optional package for the mapper interface"
        )),
        Pair("mapperSrcRoot", SchemaBuilder.instance.stringProperty(
            "Optional absolute source root for the mapper interface"
        )),
        Pair("xmlPackage", SchemaBuilder.instance.stringProperty(
            "Optional package/sub-path for the mapper xml, e.g. mapper"
        )),
        Pair("xmlSrcRoot", SchemaBuilder.instance.stringProperty(
            "Optional absolute resources root for the mapper xml, e.g. /proj/src/main/resources"
        )),
        Pair("servicePackage", SchemaBuilder.instance.stringProperty(
            "Optional package for the Service (impl) class; defaults to a sibling of modelPackage, e.g. com.service"
        )),
        Pair("serviceSrcRoot", SchemaBuilder.instance.stringProperty(
            "Optional absolute source root for the Service class; defaults to the model source root"
        )),
        Pair("serviceInterfacePackage", SchemaBuilder.instance.stringProperty(
            "Optional package for the Service interface (when generateServiceInterface); defaults to servicePackage"
        )),
        Pair("serviceInterfaceSrcRoot", SchemaBuilder.instance.stringProperty(
            "Optional absolute source root for the Service interface; defaults to the service source root"
        )),
        Pair("insertMethod", SchemaBuilder.instance.stringProperty(
            "Optional bool: generate insert (default: profile)"
        )),
        Pair("insertSelective", SchemaBuilder.instance.stringProperty(
            "Optional bool: generate insertSelective (default: profile)"
        )),
        Pair("selectByPrimaryKey", SchemaBuilder.instance.stringProperty(
            "Optional bool: generate selectByPrimaryKey (default: profile)"
        )),
        Pair("updateByPrimaryKey", SchemaBuilder.instance.stringProperty(
            "Optional bool: generate updateByPrimaryKey (default: profile)"
        )),
        Pair("updateByPrimaryKeySelective", SchemaBuilder.instance.stringProperty(
            "Optional bool: generate updateByPrimaryKeySelective (default: profile)"
        )),
        Pair("deleteByPrimaryKey", SchemaBuilder.instance.stringProperty(
            "Optional bool: generate deleteByPrimaryKey (default: profile)"
        )),
        Pair("batchInsert", SchemaBuilder.instance.stringProperty(
            "Optional bool: generate batch insert (default: profile)"
        )),
        Pair("updateBatch", SchemaBuilder.instance.stringProperty(
            "Optional bool: generate batch update (default: profile)"
        )),
        Pair("updateBatchSelective", SchemaBuilder.instance.stringProperty(
            "Optional bool: generate batch update selective (default: profile)"
        )),
        Pair("useLombok", SchemaBuilder.instance.stringProperty(
            "Optional bool: add Lombok @Data on the entity (default: profile)"
        )),
        Pair("lombokGetterSetter", SchemaBuilder.instance.stringProperty(
            "Optional bool: Lombok @Getter/@Setter (default: profile)"
        )),
        Pair("lombokBuilder", SchemaBuilder.instance.stringProperty(
            "Optional bool: Lombok @Builder (default: profile)"
        )),
        Pair("lombokAllArgs", SchemaBuilder.instance.stringProperty(
            "Optional bool: Lombok @AllArgsConstructor (default: profile)"
        )),
        Pair("lombokNoArgs", SchemaBuilder.instance.stringProperty(
            "Optional bool: Lombok @NoArgsConstructor (default: profile)"
        )),
        Pair("useCommonMapper", SchemaBuilder.instance.stringProperty(
            "Optional bool: extend a common/base Mapper (default: profile)"
        )),
        Pair("mapperAnnotation", SchemaBuilder.instance.stringProperty(
            "Optional bool: add @Mapper on the interface (default: profile)"
        )),
        Pair("mybatisFlex", SchemaBuilder.instance.stringProperty(
            "Optional bool: MyBatis-Flex style (default: profile)"
        )),
        Pair("addSchemaName", SchemaBuilder.instance.stringProperty(
            "Optional bool: qualify table with schema name (default: profile)"
        )),
        Pair("generateComment", SchemaBuilder.instance.stringProperty(
            "Optional bool: generate comments from column comments (default: profile)"
        )),
        Pair("useSwagger", SchemaBuilder.instance.stringProperty(
            "Optional bool: add Swagger annotations (default: profile)"
        )),
        Pair("noJdbcType", SchemaBuilder.instance.stringProperty(
            "Optional bool: omit jdbcType in the mapper xml (default: profile)"
        )),
        Pair("generateService", SchemaBuilder.instance.stringProperty(
            "Optional bool: generate a Service class (default: project profile)"
        )),
        Pair("generateServiceInterface", SchemaBuilder.instance.stringProperty(
            "Optional bool: generate a Service interface (default: profile)"
        )),
        Pair("useMybatisPlus", SchemaBuilder.instance.stringProperty(
            "Optional bool: MyBatis-Plus 3 style (default: profile)"
        )),
        Pair("mybatisPlusIdType", SchemaBuilder.instance.stringProperty(
            "Optional MyBatis-Plus @TableId IdType: one of " +
            "INPUT, AUTO, NONE, ASSIGN_ID, ASSIGN_UUID, UUID, ID_WORKER, ID_WORKER_STR " +
            "(default: profile). Only used with useMybatisPlus."
        )),
        Pair("mybatisPlusStaticField", SchemaBuilder.instance.stringProperty(
            "Optional bool: generate MyBatis-Plus static field constants (default: profile). Only with useMybatisPlus."
        )),
        Pair("mybatisPlusGenerateByPrimaryKey", SchemaBuilder.instance.stringProperty(
            "Optional bool: MyBatis-Plus, also generate byPrimaryKey methods (default: profile). Only with useMybatisPlus."
        )),
        Pair("mybatisPlusGenerateUpdateAndInsertSelective", SchemaBuilder.instance.stringProperty(
            "Optional bool: MyBatis-Plus, also generate updateByPrimaryKeySelective + insertSelective " +
            "(default: profile). Only with useMybatisPlus."
        ))
    )

    /**
     * The order of steps matters: plugin check, required table, parsing of overrides, id-type
     * validation, and only then generation. Any early exit therefore happens before CrudGenerator
     * runs.
     */
    override fun execute(project: Project, args: JsonObject): String {
        // When the plugin is not enabled for this project, answer with an empty result.
        if (!PluginEnabledChecker.isEnabled(project)) return ""
        // A blank table name counts as missing because getStringArg discards blank values. For
        // example, "  " yields the missing-argument error.
        val table = getStringArg(args, "table") ?: return errorResult("missing 'table' argument")
        // Only JSON true or the exact string "true" enables a dry run. Absent, "TRUE", "yes" or 1
        // all leave dryRun false, so a mistyped value results in a real run.
        val dryRun = getBooleanArg(args, "dryRun") ?: false

        // A null field keeps the profile's value. The schema text states that these explicit
        // package and source-root values take precedence over the layout taken from
        // referenceMapperXml.
        val pathOverrides = PathOverrides(
            modelPackage = getStringArg(args, "modelPackage"),
            modelSrcRoot = getStringArg(args, "modelSrcRoot"),
            mapperPackage = getStringArg(args, "mapperPackage"),
            mapperSrcRoot = getStringArg(args, "mapperSrcRoot"),
            xmlPackage = getStringArg(args, "xmlPackage"),
            xmlSrcRoot = getStringArg(args, "xmlSrcRoot"),
            servicePackage = getStringArg(args, "servicePackage"),
            serviceSrcRoot = getStringArg(args, "serviceSrcRoot"),
            serviceInterfacePackage = getStringArg(args, "serviceInterfacePackage"),
            serviceInterfaceSrcRoot = getStringArg(args, "serviceInterfaceSrcRoot")
        )

        // Uppercasing makes the check case-insensitive: "assign_id" becomes ASSIGN_ID and passes,
        // and that uppercased form is what FeatureOverrides receives.
        val idTypeArg = getStringArg(args, "mybatisPlusIdType")?.uppercase()
        // Because this check runs before generate is called, a bad id type produces no files. The
        // message quotes the uppercased input, for example FOO for "foo".
        if (idTypeArg != null && idTypeArg !in ALLOWED_ID_TYPES) {
            return errorResult("invalid mybatisPlusIdType '$idTypeArg'; must be one of ${ALLOWED_ID_TYPES.joinToString()}")
        }

        // Each field reads the argument key of the same name, and keys outside this list are never
        // read. A misspelled flag is therefore silently ignored and leaves that feature at the
        // profile default.
        val featureOverrides = FeatureOverrides(
            insertMethod = getBooleanArg(args, "insertMethod"),
            insertSelective = getBooleanArg(args, "insertSelective"),
            selectByPrimaryKey = getBooleanArg(args, "selectByPrimaryKey"),
            deleteByPrimaryKey = getBooleanArg(args, "deleteByPrimaryKey"),
            updateByPrimaryKey = getBooleanArg(args, "updateByPrimaryKey"),
            updateByPrimaryKeySelective = getBooleanArg(args, "updateByPrimaryKeySelective"),
            batchInsert = getBooleanArg(args, "batchInsert"),
            updateBatch = getBooleanArg(args, "updateBatch"),
            updateBatchSelective = getBooleanArg(args, "updateBatchSelective"),
            useLombok = getBooleanArg(args, "useLombok"),
            lombokGetterSetter = getBooleanArg(args, "lombokGetterSetter"),
            lombokBuilder = getBooleanArg(args, "lombokBuilder"),
            lombokAllArgs = getBooleanArg(args, "lombokAllArgs"),
            lombokNoArgs = getBooleanArg(args, "lombokNoArgs"),
            useMybatisPlus = getBooleanArg(args, "useMybatisPlus"),
            useCommonMapper = getBooleanArg(args, "useCommonMapper"),
            mapperAnnotation = getBooleanArg(args, "mapperAnnotation"),
            mybatisFlex = getBooleanArg(args, "mybatisFlex"),
            generateService = getBooleanArg(args, "generateService"),
            generateServiceInterface = getBooleanArg(args, "generateServiceInterface"),
            addSchemaName = getBooleanArg(args, "addSchemaName"),
            generateComment = getBooleanArg(args, "generateComment"),
            useSwagger = getBooleanArg(args, "useSwagger"),
            noJdbcType = getBooleanArg(args, "noJdbcType"),
            mybatisPlusStaticField = getBooleanArg(args, "mybatisPlusStaticField"),
            mybatisPlusGenerateByPrimaryKey = getBooleanArg(args, "mybatisPlusGenerateByPrimaryKey"),
            mybatisPlusGenerateUpdateAndInsertSelective = getBooleanArg(args, "mybatisPlusGenerateUpdateAndInsertSelective"),
            mybatisPlusIdType = idTypeArg
        )

        return try {
            // A new CrudGenerator is created per call. dataSource, modelName and
            // referenceMapperXml are passed as nullable values, and choosing a value when they are
            // null is left to the generator.
            val res = CrudGenerator(project).generate(
                table = table,
                dataSourceName = getStringArg(args, "dataSource"),
                modelName = getStringArg(args, "modelName"),
                referenceMapperXml = getStringArg(args, "referenceMapperXml"),
                pathOverrides = pathOverrides,
                featureOverrides = featureOverrides,
                dryRun = dryRun
            )
            // The reported table, modelName and dryRun values come from the generator's result,
            // not from the raw arguments.
            val result = JsonObject().apply {
                addProperty("table", res.table)
                addProperty("modelName", res.modelName)
                // The status is fixed as success because this block only runs after generate
                // returned normally.
                addProperty("status", "success")
                addProperty("dryRun", res.dryRun)
                // tempDirectory is included only when the generator set one, which the tool
                // description ties to dry runs.
                if (res.tempDirectory != null) {
                    addProperty("tempDirectory", res.tempDirectory)
                }
                val files = com.google.gson.JsonArray()
                for (f in res.generatedFiles) files.add(f)
                // File entries are copied in the generator's order and without changes.
                add("generatedFiles", files)
                val warnings = com.google.gson.JsonArray()
                for (w in res.warnings) warnings.add(w)
                // The warnings key is always present, as an empty array when there are none, so
                // callers can read it without checking for absence.
                add("warnings", warnings)
                // Only the three resolved package names are reported. Source roots and service
                // packages from the resolution do not appear in the JSON.
                val r = res.resolvedPaths
                addProperty("modelPackage", r.modelPackage)
                addProperty("mapperPackage", r.mapperPackage)
                addProperty("xmlPackage", r.xmlPackage)
            }
            Gson().toJson(result)
        } catch (e: IllegalArgumentException) {
            // Only this exception type is converted; its message is used as is, or "invalid
            // argument" when it has none. Any other exception is not caught here and leaves
            // execute to the caller.
            errorResult(e.message ?: "invalid argument")
        }
    }

    /**
     * Returns null for an absent key, JSON null or a blank string, so "" and "  " behave exactly
     * like omitting the argument. Non-blank values are returned untrimmed.
     */
    private fun getStringArg(args: JsonObject, key: String): String? {
        val element = args.get(key) ?: return null
        if (element.isJsonNull) return null
        // A number or boolean primitive is read as its text, so a table given as 5 becomes "5".
        val value = element.asString ?: return null
        return value.takeIf { it.isNotBlank() }
    }

    /**
     * Yields true or false only for a JSON boolean or the exact lowercase strings "true" and
     * "false". Every other input yields null, which callers treat as "not given".
     */
    private fun getBooleanArg(args: JsonObject, key: String): Boolean? {
        val element = args.get(key) ?: return null
        if (element.isJsonNull) return null
        // toBooleanStrictOrNull is case-sensitive, so "True" or "1" gives null rather than true.
        return try {
            // Accept JSON boolean or string "true"/"false".
            if (element.asJsonPrimitive.isBoolean) element.asBoolean
            else element.asString.toBooleanStrictOrNull()
        } catch (e: Exception) {
            // An object or array value makes asJsonPrimitive throw. Catching that here means a
            // malformed flag falls back to the profile default instead of failing the whole call.
            null
        }
    }

    /**
     * Builds the {"error": message} object used for both argument errors and caught
     * IllegalArgumentException messages.
     */
    private fun errorResult(message: String): String =
        JsonObject().apply { addProperty("error", message) }.let { Gson().toJson(it) }

    private companion object {
        /**
         * Holds the same values as the mybatisPlusIdType schema description. Adding an id type
         * means updating both that text and this set, or the schema will advertise values that are
         * rejected here.
         */
        val ALLOWED_ID_TYPES = setOf(
            "INPUT", "AUTO", "NONE", "ASSIGN_ID", "ASSIGN_UUID", "UUID", "ID_WORKER", "ID_WORKER_STR"
        )
    }
}
