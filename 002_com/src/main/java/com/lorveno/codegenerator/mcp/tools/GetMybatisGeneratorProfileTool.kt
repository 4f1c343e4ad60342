/*
 * Reports the project's MyBatis generator profile to a tool client as one JSON object. execute
 * reads the profile from ProjectDatasourceService and copies the top-level package, path,
 * prefix/suffix and switch fields under client-facing keys. It then nests one object per module
 * mapping and appends a list of key settings that are empty. The profile is only read; nothing is
 * written back.
 */
package com.lorveno.codegenerator.mcp.tools

import com.lorveno.codegenerator.datasource.ProjectDatasourceService
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.intellij.openapi.project.Project

class GetMybatisGeneratorProfileTool : Tool {
    override val name: String = "get_mybatis_generator_profile"

    override val description: String = "Read the current MyBatis generator ProjectProfile defaults, including packages, source roots, " +
        "module-specific path mappings and common generator switches. Use this before setting the profile to detect missing or suspicious configuration."

    /**
     * No property is marked required, and execute ignores args entirely.
     */
    override fun getInputSchema(): JsonObject = SchemaBuilder.buildObjectSchema(
            "projectPath" to SchemaBuilder.stringProperty("Absolute path of the open project")
        )

    override fun execute(project: Project, args: JsonObject): String {
        val profile = ProjectDatasourceService.getProfile(project)
        return JsonObject().apply {
            // basePath can be null, so the project name is used in that case and the key always
            // holds a string.
            addProperty("projectPath", project.basePath ?: project.name)
            addProperty("javaModelPackage", profile.javaModelPackage)
            addProperty("javaModelPath", profile.javaModelPath)
            addProperty("javaMapperPackage", profile.javaMapperPackage)
            addProperty("javaMapperPath", profile.javaMapperPath)
            addProperty("xmlMapperPackage", profile.xmlMapperPackage)
            addProperty("xmlMapperPath", profile.xmlMapperPath)
            addProperty("javaControllerPackage", profile.javaControllerPackage)
            addProperty("controllerFolderPath", profile.controllerFolderPath)
            // Several output keys differ from the profile field names; mapperSuffix, for example,
            // reads mybatisGeneratorMapperSuffix. The keys listed here, not the field names, are
            // what clients see.
            addProperty("mapperSuffix", profile.mybatisGeneratorMapperSuffix)
            addProperty("mapperPrefix", profile.mybatisMapperPrefix)
            addProperty("modelPrefix", profile.mybatisModelPrefix)
            addProperty("xmlPrefix", profile.mybatisXmlPrefix)
            addProperty("xmlSuffix", profile.mybatisXmlSuffix)
            addProperty("lastDatabaseCrudChooseModuleName", profile.lastDatabaseCrudChooseModuleName)
            addProperty("database", profile.database)
            addProperty("generateService", profile.generateService)
            addProperty("generateServiceInterface", profile.generateServiceInterface)
            addProperty("generateController", profile.generateController)
            addProperty("useLombok", profile.useLomBokOnModel)
            addProperty("mapperAnnotation", profile.mapperAnnotaion)
            addProperty("useMybatisPlus", profile.userMybatisPlus)
            addProperty("mybatisFlex", profile.mybatisFlexEnabled)
            addProperty("useSwagger", profile.useSwagger)
            addProperty("noJdbcType", profile.noJdbcType)
            addProperty("generateComment", profile.genComment)
            add("moduleNameToPackageAndPathMap", JsonObject().apply {
                // Each module name becomes a key whose value groups the package and source-root
                // pairs for model, mapper, xml, service and service interface.
                profile.moduleNameToPackageAndPathMap.forEach { (moduleName, packageAndPath) ->
                    add(moduleName, JsonObject().apply {
                        // The map must hold no null values: the !! would throw
                        // NullPointerException and abort the whole response, because execute has
                        // no catch. Each path is reported under a SrcRoot key.
                        addProperty("modelPackage", packageAndPath!!.javaModelPacakge)
                        addProperty("modelSrcRoot", packageAndPath.javaModelPath)
                        addProperty("mapperPackage", packageAndPath.javaMapperPackage)
                        addProperty("mapperSrcRoot", packageAndPath.javaMapperPath)
                        addProperty("xmlPackage", packageAndPath.xmlPackage)
                        addProperty("xmlSrcRoot", packageAndPath.xmlPath)
                        addProperty("servicePackage", packageAndPath.javaServicePackage)
                        addProperty("serviceSrcRoot", packageAndPath.javaServicePath)
                        addProperty("serviceInterfacePackage", packageAndPath.javaServiceInterfacePackage)
                        addProperty("serviceInterfaceSrcRoot", packageAndPath.javaServiceInterfacePath)
                    })
                }
            })
            // Lists the settings that are null or blank, in check order, so a client can see what
            // to fill in before setting the profile. An empty module map also counts as missing.
            // For example, a profile with every package set but javaMapperPath empty and no module
            // entries yields ["moduleNameToPackageAndPathMap", "javaMapperPath"]. Controller and
            // service settings are not checked.
            add("possiblyMissingFields", JsonArray().apply {
                if (profile.moduleNameToPackageAndPathMap.isEmpty()) add("moduleNameToPackageAndPathMap")
                if (profile.javaModelPackage.isNullOrBlank()) add("javaModelPackage")
                if (profile.javaMapperPackage.isNullOrBlank()) add("javaMapperPackage")
                if (profile.xmlMapperPackage.isNullOrBlank()) add("xmlMapperPackage")
                if (profile.javaModelPath.isNullOrBlank()) add("javaModelPath")
                if (profile.javaMapperPath.isNullOrBlank()) add("javaMapperPath")
                if (profile.xmlMapperPath.isNullOrBlank()) add("xmlMapperPath")
            })
        }.let { Gson().toJson(it) }
    }
}
