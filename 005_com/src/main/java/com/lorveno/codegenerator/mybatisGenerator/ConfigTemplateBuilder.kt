/*
 * Turns a GeneratorConfig into a block of `#set` lines, joined by newlines, that assign template
 * variables for output folders, packages and feature flags. Each configured folder is resolved
 * against the project directory through ModuleFileFinder. It is written as
 * `${projectPath}/<relative>`, so the template supplies `projectPath` itself. The model folder's
 * resolved path becomes the fallback folder for the service, service interface and controller. The
 * model package is likewise their fallback package.
 */
package com.lorveno.codegenerator.mybatisGenerator

import com.lorveno.codegenerator.myconfigurable.Profile
import com.lorveno.codegenerator.myconfigurable.ProjectProfile
import com.lorveno.codegenerator.util.ModuleFileFinder
import com.google.common.base.Joiner
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil

object ConfigTemplateBuilder {

    /**
     * The variables come out in a fixed order: model, mapper, XML, service, service interface,
     * controller, then the flags and the suffix. A null optional setting either emits nothing or
     * emits its fallback, so the set of variables defined depends on the config.
     */
    fun buildTemplateConfig(config: GeneratorConfig, project: Project, profile: Profile, projectProfile: ProjectProfile): String {
        val list = ArrayList<String>()
        // Without a guessable project directory, the caller gets this message text in place of any
        // `#set` lines.
        val projectDir = ProjectUtil.guessProjectDir(project) ?: return "cant find project dir"
        val javaPath = "src/main/java"
        // Stays `src/main/java` unless the model folder resolves to a non-empty relative path,
        // which then replaces it.
        var defaultBaseSourcePath = javaPath
        val projectPath = projectDir.path
        var modelSourcePath = config.javaModelPath
        if (modelSourcePath != null) {
            val relativePath = resolveSourcePath(projectPath, modelSourcePath)
            if (relativePath.isNotEmpty()) {
                list.add("#set(\$javamodelSrcFolder=\"\${projectPath}/$relativePath\")")
                defaultBaseSourcePath = relativePath
            } else {
                list.add("#set(\$javamodelSrcFolder=\"$modelSourcePath\")")
            }
        }
        val modelPackageName = config.javaModelPackage
        if (modelPackageName != null) {
            list.add("#set(\$modelPackageName=\"$modelPackageName\")")
        }

        val mapperSrcFolder = config.javaMapperPath
        if (mapperSrcFolder != null) {
            // Unlike the model folder, an unresolved mapper folder has no raw fallback: an empty
            // result still yields `${projectPath}/`.
            val relativePath = resolveSourcePath(projectPath, mapperSrcFolder)
            list.add("#set(\$mapperSrcFolder=\"\${projectPath}/$relativePath\")")
        }

        val mapperPackageName = config.javaMapperPackage
        if (mapperPackageName != null) {
            list.add("#set(\$mapperPackageName=\"$mapperPackageName\")")
        }

        val mapperXmlFolder = config.xmlMapperPath
        if (mapperXmlFolder != null) {
            val relativePath = resolveSourcePath(projectPath, mapperXmlFolder)
            list.add("#set(\$mapperXmlFolder=\"\${projectPath}/$relativePath\")")
        }
        val mapperXmlPackage = config.xmlMapperPackage
        if (mapperXmlPackage != null) {
            list.add("#set(\$mapperXmlPackage=\"$mapperXmlPackage\")")
        }

        val serviceImplSrcFolder = config.javaServicePath
        if (serviceImplSrcFolder != null) {
            val relativePath = resolveSourcePath(projectPath, serviceImplSrcFolder)
            list.add("#set(\$serviceImplSrcFolder=\"\${projectPath}/$relativePath\")")
        } else {
            // No service folder configured, so it falls back to the model's relative path, or to
            // `src/main/java` when that did not resolve.
            list.add("#set(\$serviceImplSrcFolder=\"\${projectPath}/$defaultBaseSourcePath\")")
        }
        val serviceImplPackageName = config.javaServicePackage
        if (serviceImplPackageName != null) {
            list.add("#set(\$serviceImplPackageName=\"$serviceImplPackageName\")")
        } else {
            // If the model package is null too, Kotlin's string template writes the literal text
            // `null` into the directive.
            list.add("#set(\$serviceImplPackageName=\"$modelPackageName\")")
        }

        val serviceSrcFolder = config.javaServiceInterfacePath
        if (serviceSrcFolder != null) {
            val relativePath = resolveSourcePath(projectPath, serviceSrcFolder)
            list.add("#set(\$serviceSrcFolder=\"\${projectPath}/$relativePath\")")
        } else {
            list.add("#set(\$serviceSrcFolder=\"\${projectPath}/$defaultBaseSourcePath\")")
        }
        val servicePackageName = config.javaServiceInterfacePackage
        if (servicePackageName != null) {
            list.add("#set(\$servicePackageName=\"$servicePackageName\")")
        } else {
            list.add("#set(\$servicePackageName=\"$modelPackageName\")")
        }

        val controllerSrcFolder = config.controllerFolderPath
        if (controllerSrcFolder != null) {
            val relativePath = resolveSourcePath(projectPath, controllerSrcFolder)
            list.add("#set(\$controllerSrcFolder=\"\${projectPath}/$relativePath\")")
        } else {
            list.add("#set(\$controllerSrcFolder=\"\${projectPath}/$defaultBaseSourcePath\")")
        }

        val controllerPackageName = config.javaControllerPackage
        if (controllerPackageName != null) {
            list.add("#set(\$controllerPackageName=\"$controllerPackageName\")")
        } else {
            list.add("#set(\$controllerPackageName=\"$modelPackageName\")")
        }


        val useLombokData = config.isLombokDataAnnotation
        val useLombokAccessor = config.isLombokGetterSetterAnnotation
        // Either Lombok option turns on the single `useLombok` flag; the template cannot tell
        // which one was chosen.
        if (useLombokData || useLombokAccessor) {
            list.add("#set(\$useLombok=true)")
        } else {
            list.add("#set(\$useLombok=false)")
        }

        if (config.isUseSwagger) {
            list.add("#set(\$useSwagger=true)")
        } else {
            list.add("#set(\$useSwagger=false)")
        }

        if (config.isUseOpenApi) {
            list.add("#set(\$useOpenApi=true)")
        } else {
            list.add("#set(\$useOpenApi=false)")
        }

        if(config.addSchemaName){
            list.add("#set(\$addSchemaName=true)")
        }else{
            list.add("#set(\$addSchemaName=false)")
        }


        // One suffix feeds both `mapperSuffix` and `daoSuffix`. When it is null, neither variable
        // is set.
        val mapperSuffix = config.mybatisGeneratorMapperSuffix
        if(mapperSuffix != null){
            list.add("#set(\$mapperSuffix=\"$mapperSuffix\")")
            list.add("#set(\$daoSuffix=\"$mapperSuffix\")")
        }
        // Lines are separated by `\n` with no trailing newline; an empty list gives an empty
        // string.
        return Joiner.on("\n").join(list)
    }

    /**
     * Looks for the input under the project path and turns every dot of the result into a slash.
     * For example, a found path `com.acme.model` becomes `com/acme/model`. A null result becomes
     * an empty string, which callers treat as "not resolved".
     */
    private fun resolveSourcePath(projectPath: String, input: String): String {
        val findPath = ModuleFileFinder.findPath(mutableListOf(projectPath), input)
        return findPath?.replace(".", "/") ?: ""
    }

}
