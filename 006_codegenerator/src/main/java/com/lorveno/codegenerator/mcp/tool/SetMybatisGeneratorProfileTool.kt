/*
 * Applies a partial update to the project's MyBatis generator profile and reports which argument
 * keys took effect. `call` fetches the profile from `ProjectDatasourceService` and writes each
 * string or boolean argument into it, through local helpers that skip absent or unusable values
 * and record every key they apply. If `moduleName` is given, the package and path values are also
 * copied into that module's entry of `moduleNameToPackageAndPathMap`. The service and
 * service-interface keys are read only in that module step. The tool returns a JSON summary of the
 * changes.
 */
package com.lorveno.codegenerator.mcp.tool

import com.lorveno.codegenerator.myconfigurable.UserPackageAndPathInfoByModule
import com.lorveno.codegenerator.datasource.ProjectDatasourceService
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.intellij.openapi.project.Project

/**
 * Updates the MyBatis generator project profile and optional per-module package/path maps.
 */
class SetMybatisGeneratorProfileTool : McpTool {
    override val name = "set_mybatis_generator_profile"
    override val description =
        "Set MyBatis generator ProjectProfile defaults: entity/mapper/xml packages and source roots, " +
            "service/controller locations, naming suffixes/prefixes and common generator switches. " +
            "Only fields supplied in arguments are changed; omitted fields keep the user's current settings."
    override val needsWriteAction = true

    /**
     * Every argument is declared as a string, including the boolean switches; `bool()` accepts
     * either a real JSON boolean or its string form.
     */
    override fun inputSchema(): JsonObject = Schemas.obj(
        "projectPath" to Schemas.string("Absolute path of the open project"),
        "moduleName" to Schemas.string("Optional module name. When provided, package/path settings are saved for that module."),
        "modelPackage" to Schemas.string("Entity/model package, e.g. com.example.domain"),
        "modelSrcRoot" to Schemas.string("Absolute source root for entity/model classes, e.g. /project/src/main/java"),
        "mapperPackage" to Schemas.string("Mapper interface package, e.g. com.example.mapper"),
        "mapperSrcRoot" to Schemas.string("Absolute source root for mapper interfaces"),
        "xmlPackage" to Schemas.string("Mapper XML package/path under resources, e.g. mapper or mapper.user"),
        "xmlSrcRoot" to Schemas.string("Absolute resources root for mapper XML, e.g. /project/src/main/resources"),
        "servicePackage" to Schemas.string("Service implementation package"),
        "serviceSrcRoot" to Schemas.string("Absolute source root for service implementation"),
        "serviceInterfacePackage" to Schemas.string("Service interface package"),
        "serviceInterfaceSrcRoot" to Schemas.string("Absolute source root for service interface"),
        "controllerPackage" to Schemas.string("Controller package"),
        "controllerSrcRoot" to Schemas.string("Absolute source root for controller classes"),
        "mapperSuffix" to Schemas.string("Mapper suffix, e.g. Mapper"),
        "mapperPrefix" to Schemas.string("Mapper prefix"),
        "modelPrefix" to Schemas.string("Model/entity prefix"),
        "xmlPrefix" to Schemas.string("Mapper XML file prefix"),
        "xmlSuffix" to Schemas.string("Mapper XML file suffix"),
        "generateService" to Schemas.string("Optional bool: generate service implementation by default"),
        "generateServiceInterface" to Schemas.string("Optional bool: generate service interface by default"),
        "generateController" to Schemas.string("Optional bool: generate controller by default"),
        "useLombok" to Schemas.string("Optional bool: use Lombok @Data on generated models"),
        "mapperAnnotation" to Schemas.string("Optional bool: add @Mapper on mapper interfaces"),
        "useMybatisPlus" to Schemas.string("Optional bool: use MyBatis-Plus style"),
        "mybatisFlex" to Schemas.string("Optional bool: use MyBatis-Flex style"),
        "useSwagger" to Schemas.string("Optional bool: generate Swagger annotations"),
        "noJdbcType" to Schemas.string("Optional bool: omit jdbcType in mapper XML"),
        "generateComment" to Schemas.string("Optional bool: generate comments from table/column comments"),
        "database" to Schemas.string("Database type for project profile, e.g. MYSQL, PostgreSQL, Oracle, SQLServer"),
    )

    override fun call(project: Project, args: JsonObject): String {
        // All setters below write directly into this profile object.
        val profile = ProjectDatasourceService.getProfile(project)
        // Collects argument keys in the order they were applied; it becomes `changedFields` in the
        // response.
        val changed = mutableListOf<String>()

        // A missing key, a JSON null or a value that is blank after trimming yields null and is
        // skipped; for example "  com.x  " becomes "com.x", while "   " is ignored.
        fun str(key: String): String? = args.get(key)?.takeIf { !it.isJsonNull }?.asString?.trim()?.takeIf { it.isNotBlank() }
        // A JSON boolean is used as is; anything else must be exactly "true" or "false", so
        // "TRUE", "yes" or 1 give null, and a non-primitive throws inside the try and also gives
        // null.
        fun bool(key: String): Boolean? = args.get(key)?.takeIf { !it.isJsonNull }?.let {
            try {
                when {
                    it.asJsonPrimitive.isBoolean -> it.asBoolean
                    else -> it.asString.toBooleanStrictOrNull()
                }
            } catch (_: Exception) { null }
        }

        // The setter runs and the key is recorded only when a usable value exists, which is how
        // omitted fields keep their current settings.
        fun setString(name: String, setter: (String) -> Unit) {
            str(name)?.let {
                setter(it)
                changed += name
            }
        }
        fun setBool(name: String, setter: (Boolean) -> Unit) {
            bool(name)?.let {
                setter(it)
                changed += name
            }
        }

        setString("modelPackage") { profile.javaModelPackage = it }
        // These function objects take the trimmed string in the same way as the inline lambdas.
        setString("modelSrcRoot", ProfileJavaModelPathSetter(profile))
        setString("mapperPackage", ProfileJavaMapperPackageSetter(profile))
        setString("mapperSrcRoot", ProfileJavaMapperPathSetter(profile))
        setString("xmlPackage", ProfileXmlMapperPackageSetter(profile))
        setString("xmlSrcRoot", ProfileXmlMapperPathSetter(profile))
        setString("controllerPackage", ProfileJavaControllerPackageSetter(profile))
        setString("controllerSrcRoot", ProfileControllerFolderPathSetter(profile))
        setString("mapperSuffix", ProfileMapperSuffixSetter(profile))
        setString("mapperPrefix") { profile.mybatisMapperPrefix = it }
        setString("modelPrefix") { profile.mybatisModelPrefix = it }
        setString("xmlPrefix") { profile.mybatisXmlPrefix = it }
        setString("xmlSuffix") { profile.mybatisXmlSuffix = it }
        // Stored exactly as supplied; it is not checked against the example database names in the
        // schema.
        setString("database") { profile.database = it }

        // Boolean switches follow the same rule: invalid values are dropped silently and are not
        // listed as changed.
        setBool("generateService") { profile.generateService = it }
        setBool("generateServiceInterface") { profile.generateServiceInterface = it }
        setBool("generateController") { profile.generateController = it }
        setBool("useLombok") { profile.useLomBokOnModel = it }
        setBool("mapperAnnotation", ProfileMapperAnnotationSetter(profile))
        setBool("useMybatisPlus", ProfileUseMybatisPlusSetter(profile))
        setBool("mybatisFlex", ProfileMybatisFlexEnabledSetter(profile))
        setBool("useSwagger", ProfileUseSwaggerSetter(profile))
        setBool("noJdbcType", ProfileNoJdbcTypeSetter(profile))
        setBool("generateComment", ProfileGenCommentSetter(profile))

        // A blank module name counts as absent, so the per-module block is skipped.
        val moduleName = str("moduleName")
        if (moduleName != null) {
            // The first use of a module name creates an empty entry, and later calls update that
            // same entry.
            val pap = profile.moduleNameToPackageAndPathMap.getOrPut(moduleName) { UserPackageAndPathInfoByModule() }!!
            // The values are re-read through `str`, so the same trimming applies; when a module is
            // named, these keys end up in both the profile and the module entry.
            str("modelPackage")?.let { pap.javaModelPacakge = it }
            str("modelSrcRoot")?.let { pap.javaModelPath = it }
            str("mapperPackage")?.let { pap.javaMapperPackage = it }
            str("mapperSrcRoot")?.let { pap.javaMapperPath = it }
            str("xmlPackage")?.let { pap.xmlPackage = it }
            str("xmlSrcRoot")?.let { pap.xmlPath = it }
            // The service locations are stored only here, so without `moduleName` they are ignored
            // and never reported.
            str("servicePackage")?.let { pap.javaServicePackage = it }
            str("serviceSrcRoot")?.let { pap.javaServicePath = it }
            str("serviceInterfacePackage")?.let { pap.javaServiceInterfacePackage = it }
            str("serviceInterfaceSrcRoot")?.let { pap.javaServiceInterfacePath = it }
            // Records this module as the most recently chosen one.
            profile.lastDatabaseCrudChooseModuleName = moduleName
            // One summary entry is added even if no package or path key was supplied.
            changed += "moduleNameToPackageAndPathMap[$moduleName]"
        }

        val result = JsonObject().apply {
            addProperty("status", "success")
            addProperty("message", "MyBatis generator project profile updated. Open Mybatis generator from a table to use these defaults.")
            // This is null when no usable module name was given.
            addProperty("moduleName", moduleName)
            // For example, arguments {"modelPackage":"a.b","useLombok":"true"} produce
            // ["modelPackage","useLombok"].
            add("changedFields", JsonArray().also { arr -> changed.forEach { arr.add(it) } })
        }
        return Gson().toJson(result)
    }
}
