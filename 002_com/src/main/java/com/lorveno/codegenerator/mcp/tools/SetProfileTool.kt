/*
 * Applies a partial update to the project's MyBatis generator profile from a JSON argument object
 * and returns a JSON summary of what changed. `execute` fetches the profile from `ProfileRegistry`
 * and runs each profile-level string key through `applyStringField`, then each boolean key through
 * `applyBooleanField`. Both use the `readString`/`readBoolean` parsers, which turn absent or
 * unusable values into null so the setter is skipped. Each applied key is appended to a shared
 * `changed` list. When `moduleName` is supplied, the package/path keys are read again into that
 * module's entry of the profile's module map.
 */
package com.lorveno.codegenerator.mcp.tools

import com.lorveno.codegenerator.myconfigurable.UserPackageAndPathInfoByModule
import com.lorveno.codegenerator.view.ProfileRegistry
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.intellij.openapi.project.Project

class SetProfileTool : Tool {
    override val name: String = "set_mybatis_generator_profile"
    override val isEnabled: Boolean = true
    override val description: String =
        "Set MyBatis generator ProjectProfile defaults: entity/mapper/xml packages and source roots, " +
            "service/controller locations, naming suffixes/prefixes and common generator switches. " +
            "Only fields supplied in arguments are changed; omitted fields keep the user's current settings."

    /**
     * Every property, including the boolean switches, is declared as a string. `readBoolean`
     * accepts both JSON booleans and the strings "true"/"false". The getter rebuilds the schema
     * object on each access.
     */
    override val inputSchema: JsonObject
        get() = SchemaBuilder.buildObjectSchema(
            "projectPath" to SchemaBuilder.stringProperty("Absolute path of the open project"),
            "moduleName" to SchemaBuilder.stringProperty("Optional module name. When provided, package/path settings are saved for that module."),
            "modelPackage" to SchemaBuilder.stringProperty("Entity/model package, e.g. com.example.domain"),
            "modelSrcRoot" to SchemaBuilder.stringProperty("Absolute source root for entity/model classes, e.g. /project/src/main/java"),
            "mapperPackage" to SchemaBuilder.stringProperty("Mapper interface package, e.g. com.example.mapper"),
            "mapperSrcRoot" to SchemaBuilder.stringProperty("Absolute source root for mapper interfaces"),
            "xmlPackage" to SchemaBuilder.stringProperty("Mapper XML package/path under resources, e.g. mapper or mapper.user"),
            "xmlSrcRoot" to SchemaBuilder.stringProperty("Absolute resources root for mapper XML, e.g. /project/src/main/resources"),
            "servicePackage" to SchemaBuilder.stringProperty("Service implementation package"),
            "serviceSrcRoot" to SchemaBuilder.stringProperty("Absolute source root for service implementation"),
            "serviceInterfacePackage" to SchemaBuilder.stringProperty("Service interface package"),
            "serviceInterfaceSrcRoot" to SchemaBuilder.stringProperty("Absolute source root for service interface"),
            "controllerPackage" to SchemaBuilder.stringProperty("Controller package"),
            "controllerSrcRoot" to SchemaBuilder.stringProperty("Absolute source root for controller classes"),
            "mapperSuffix" to SchemaBuilder.stringProperty("Mapper suffix, e.g. Mapper"),
            "mapperPrefix" to SchemaBuilder.stringProperty("Mapper prefix"),
            "modelPrefix" to SchemaBuilder.stringProperty("Model/entity prefix"),
            "xmlPrefix" to SchemaBuilder.stringProperty("Mapper XML file prefix"),
            "xmlSuffix" to SchemaBuilder.stringProperty("Mapper XML file suffix"),
            "generateService" to SchemaBuilder.stringProperty("Optional bool: generate service implementation by default"),
            "generateServiceInterface" to SchemaBuilder.stringProperty("Optional bool: generate service interface by default"),
            "generateController" to SchemaBuilder.stringProperty("Optional bool: generate controller by default"),
            "useLombok" to SchemaBuilder.stringProperty("Optional bool: use Lombok @Data on generated models"),
            "mapperAnnotation" to SchemaBuilder.stringProperty("Optional bool: add @Mapper on mapper interfaces"),
            "useMybatisPlus" to SchemaBuilder.stringProperty("Optional bool: use MyBatis-Plus style"),
            "mybatisFlex" to SchemaBuilder.stringProperty("Optional bool: use MyBatis-Flex style"),
            "useSwagger" to SchemaBuilder.stringProperty("Optional bool: generate Swagger annotations"),
            "noJdbcType" to SchemaBuilder.stringProperty("Optional bool: omit jdbcType in mapper XML"),
            "generateComment" to SchemaBuilder.stringProperty("Optional bool: generate comments from table/column comments"),
            "database" to SchemaBuilder.stringProperty("Database type for project profile, e.g. MYSQL, PostgreSQL, Oracle, SQLServer")
        )

    /**
     * Setters write straight into the profile object returned by the registry, and this method
     * makes no separate save call. Keys that are missing, null, blank or unparsable leave the
     * current value untouched.
     */
    override fun execute(project: Project, arguments: JsonObject): String {
        val profile = ProfileRegistry.getProfile(project)
        // Holds the applied keys in application order. For example, arguments
        // {"mapperSuffix":"Dao","useLombok":true} yield ["mapperSuffix","useLombok"].
        val changed = mutableListOf<String>()
        // The service and service interface keys are not in this profile-level list. They are only
        // stored through the module block below, so without `moduleName` they have no effect and
        // do not appear in `changed`.
        applyStringField(arguments, changed, "modelPackage") { profile.javaModelPackage = it }
        applyStringField(arguments, changed, "modelSrcRoot") { profile.javaModelPath = it }
        applyStringField(arguments, changed, "mapperPackage") { profile.javaMapperPackage = it }
        applyStringField(arguments, changed, "mapperSrcRoot") { profile.javaMapperPath = it }
        applyStringField(arguments, changed, "xmlPackage") { profile.xmlPackage = it }
        applyStringField(arguments, changed, "xmlSrcRoot") { profile.xmlPath = it }
        applyStringField(arguments, changed, "controllerPackage") { profile.controllerPackage = it }
        applyStringField(arguments, changed, "controllerSrcRoot") { profile.controllerSrcRoot = it }
        applyStringField(arguments, changed, "mapperSuffix") { profile.mapperSuffix = it }
        applyStringField(arguments, changed, "mapperPrefix") { profile.mybatisMapperPrefix = it }
        applyStringField(arguments, changed, "modelPrefix") { profile.mybatisModelPrefix = it }
        applyStringField(arguments, changed, "xmlPrefix") { profile.mybatisXmlPrefix = it }
        applyStringField(arguments, changed, "xmlSuffix") { profile.mybatisXmlSuffix = it }
        applyStringField(arguments, changed, "database") { profile.database = it }

        // Unlike strings, false is a real value here: only null from `readBoolean` skips a key, so
        // "useLombok": false turns the option off and is reported as changed.
        applyBooleanField(arguments, changed, "generateService") { profile.generateService = it }
        applyBooleanField(arguments, changed, "generateServiceInterface") { profile.generateServiceInterface = it }
        applyBooleanField(arguments, changed, "generateController") { profile.generateController = it }
        applyBooleanField(arguments, changed, "useLombok") { profile.useLomBokOnModel = it }
        applyBooleanField(arguments, changed, "mapperAnnotation") { profile.mapperAnnotaion = it }
        applyBooleanField(arguments, changed, "useMybatisPlus") { profile.userMybatisPlus = it }
        applyBooleanField(arguments, changed, "mybatisFlex") { profile.mybatisFlexEnabled = it }
        applyBooleanField(arguments, changed, "useSwagger") { profile.useSwagger = it }
        applyBooleanField(arguments, changed, "noJdbcType") { profile.noJdbcType = it }
        applyBooleanField(arguments, changed, "generateComment") { profile.generateComment = it }

        // With a module name, package/path settings are also stored for that module
        val moduleName = readString(arguments, "moduleName")
        // The module block reads the package/path keys again with the same trimming and blank
        // rules. Controller keys and naming keys are not copied into the module entry.
        if (moduleName != null) {
            // An existing module entry is reused, so module fields not supplied in this call keep
            // their stored values. A fresh entry starts from the defaults of
            // `UserPackageAndPathInfoByModule`.
            val moduleInfo = profile.getModuleNameToPackageAndPathMap()[moduleName]
                ?: UserPackageAndPathInfoByModule()
            readString(arguments, "modelPackage")?.let { moduleInfo.javaModelPacakge = it }
            readString(arguments, "modelSrcRoot")?.let { moduleInfo.javaModelPath = it }
            readString(arguments, "mapperPackage")?.let { moduleInfo.javaMapperPackage = it }
            readString(arguments, "mapperSrcRoot")?.let { moduleInfo.javaMapperPath = it }
            readString(arguments, "xmlPackage")?.let { moduleInfo.xmlPackage = it }
            readString(arguments, "xmlSrcRoot")?.let { moduleInfo.xmlPath = it }
            readString(arguments, "servicePackage")?.let { moduleInfo.javaServicePackage = it }
            readString(arguments, "serviceSrcRoot")?.let { moduleInfo.javaServicePath = it }
            readString(arguments, "serviceInterfacePackage")?.let { moduleInfo.setJavaServiceInterfacePackage(it) }
            readString(arguments, "serviceInterfaceSrcRoot")?.let { moduleInfo.setJavaServiceInterfacePath(it) }
            // Writing the entry back is what adds a newly created module to the map. For an
            // existing entry it stores the same object again.
            profile.getModuleNameToPackageAndPathMap()[moduleName] = moduleInfo
            // Records this module as the last one chosen, alongside its stored settings.
            profile.lastDatabaseCrudChooseModuleName = moduleName
            // One entry is added for the module whenever `moduleName` is given, even if no
            // package/path keys came with it.
            changed += "moduleNameToPackageAndPathMap[$moduleName]"
        }

        // When `moduleName` is null, `addProperty` stores a JSON null, and a default `Gson`
        // instance leaves null members out of its output, so the key is then absent from the
        // returned text.
        val result = JsonObject().apply {
            addProperty("status", "success")
            addProperty("message", "MyBatis generator project profile updated. Open Mybatis generator from a table to use these defaults.")
            addProperty("moduleName", moduleName)
            add("changedFields", JsonArray().apply {
                changed.forEach { add(it) }
            })
        }
        return Gson().toJson(result)
    }

    /**
     * Trims the value and maps a blank result to null. An empty or whitespace-only string
     * therefore can never clear a setting; for example, "  com.a  " becomes "com.a" and "   " is
     * ignored.
     */
    private fun readString(arguments: JsonObject, key: String): String? {
        return arguments.get(key)
            ?.takeIf { !it.isJsonNull }
            ?.asString
            ?.trim()
            ?.takeIf { it.isNotBlank() }
    }

    /**
     * A JSON boolean is used as is. Any other primitive goes through `toBooleanStrictOrNull`,
     * which accepts only exactly "true" or "false", so "True", "1" or " true" give null. A
     * non-primitive makes `asJsonPrimitive` throw, and the catch turns that into null as well.
     */
    private fun readBoolean(arguments: JsonObject, key: String): Boolean? {
        return arguments.get(key)
            ?.takeIf { !it.isJsonNull }
            ?.let {
                try {
                    if (it.asJsonPrimitive.isBoolean) it.asBoolean else it.asString.toBooleanStrictOrNull()
                } catch (_: Exception) {
                    null
                }
            }
    }

    /**
     * Calls the setter and records `key` only when `readString` yields a value, so `changed` lists
     * exactly the keys that were written.
     */
    private fun applyStringField(
        arguments: JsonObject,
        changed: MutableList<String>,
        key: String,
        apply: (String) -> Unit,
    ) {
        readString(arguments, key)?.let {
            apply(it)
            changed += key
        }
    }

    /**
     * Mirrors `applyStringField` for booleans. The key is recorded only after the setter has run
     * with a parsed value.
     */
    private fun applyBooleanField(
        arguments: JsonObject,
        changed: MutableList<String>,
        key: String,
        apply: (Boolean) -> Unit,
    ) {
        readBoolean(arguments, key)?.let {
            apply(it)
            changed += key
        }
    }
}
