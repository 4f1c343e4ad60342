/*
 * Turns the folder, package and option settings of GenerateParams into a block of Velocity #set
 * directives, one per line, so that a template's variables are defined before it runs. Folder
 * settings are resolved against the project's base directory and written as paths under
 * ${projectPath}, which is left for Velocity to fill in. The model folder is resolved first
 * because its relative path becomes the default folder for service, service implementation and
 * controller code. The model package likewise serves as the default package for those three.
 */
package com.lorveno.codegenerator.mybatisGenerator

import com.lorveno.codegenerator.myconfigurable.Profile
import com.lorveno.codegenerator.myconfigurable.ProjectProfile
import com.lorveno.codegenerator.util.SourceRootFinder
import com.google.common.base.Joiner
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil

object VelocityContextBuilder {
    fun buildVelocityContext(generateParams: GenerateParams, project: Project, projectConfiguration: Profile, myProjectConfiguration: ProjectProfile): String {
        // Directives accumulate here in a fixed order and are joined with newlines at the end.
        val contextBuilder = mutableListOf<String>()

        // If the project directory cannot be guessed, the method returns this plain text instead
        // of any directive.
        val guessProjectDir = ProjectUtil.guessProjectDir(project) ?: return "cant find project dir"
        // Default relative folder for service, implementation and controller code; it is replaced
        // only when the model folder resolves to a non-empty path.
        var javaSrcFolderRelative: String? = "src/main/java"
        val realPath = guessProjectDir.path
        val javamodelSrcFolder: String? = generateParams.javaModelSrcFolder()
        // Example: if resolveSrcFolder gives "src/main/java", the line is
        // #set($javamodelSrcFolder="${projectPath}/src/main/java"). If it gives "", the configured
        // folder is written as it stands and the default stays "src/main/java".
        javaSrcFolderRelative = if (javamodelSrcFolder != null) {
            val relativePath = resolveSrcFolder(realPath, javamodelSrcFolder)
            if (relativePath.isNotEmpty()) {
                // In a Kotlin raw string ${'$'} yields a literal dollar sign, so
                // $javamodelSrcFolder and ${projectPath} reach Velocity unexpanded, while
                // $relativePath is filled in by Kotlin.
                contextBuilder.add("""#set(${'$'}javamodelSrcFolder="${'$'}{projectPath}/$relativePath")""")
                relativePath
            } else {
                contextBuilder.add("""#set(${'$'}javamodelSrcFolder="$javamodelSrcFolder")""")
                javaSrcFolderRelative
            }
        } else {
            javaSrcFolderRelative
        }
        val modelPackage = generateParams.javaModelPackage()
        if (modelPackage != null) {
            contextBuilder.add("""#set(${'$'}modelPackageName="$modelPackage")""")
        }
        val daoSrcFolder = generateParams.mapperSrcFolder()
        if (daoSrcFolder != null) {
            // Unlike the model folder, this and the later folders are written without an empty
            // check, so a folder that cannot be resolved becomes "${projectPath}/" with nothing
            // after it.
            val mapperRelativePath = resolveSrcFolder(realPath, daoSrcFolder)
            contextBuilder.add("""#set(${'$'}mapperSrcFolder="${'$'}{projectPath}/$mapperRelativePath")""")
        }
        val daoPackage = generateParams.mapperPackage()
        if (daoPackage != null) {
            contextBuilder.add("""#set(${'$'}mapperPackageName="$daoPackage")""")
        }

        val mapperXmlFolder = generateParams.mapperXmlFolder()
        if (mapperXmlFolder != null) {
            val mapperXmlRelativePath = resolveSrcFolder(realPath, mapperXmlFolder)
            contextBuilder.add("""#set(${'$'}mapperXmlFolder="${'$'}{projectPath}/$mapperXmlRelativePath")""")
        }
        val mapperXmlPackage = generateParams.mapperXmlPackage()
        if (mapperXmlPackage != null) {
            contextBuilder.add("""#set(${'$'}mapperXmlPackage="$mapperXmlPackage")""")
        }
        val serviceImplSrcFolder = generateParams.serviceImplSrcFolder()
        if (serviceImplSrcFolder != null) {
            val serviceImplRelativePath = resolveSrcFolder(realPath, serviceImplSrcFolder)
            contextBuilder.add("""#set(${'$'}serviceImplSrcFolder="${'$'}{projectPath}/$serviceImplRelativePath")""")
        }else{
            // Without a configured folder, implementation code goes to the default folder chosen
            // above.
            contextBuilder.add("""#set(${'$'}serviceImplSrcFolder="${'$'}{projectPath}/$javaSrcFolderRelative")""")
        }
        val serviceImplPackage = generateParams.serviceImplPackage()
        if (serviceImplPackage != null) {
            contextBuilder.add("""#set(${'$'}serviceImplPackageName="$serviceImplPackage")""")
        }else{
            // Falls back to the model package read earlier, as the service and controller packages
            // do.
            contextBuilder.add("""#set(${'$'}serviceImplPackageName="${modelPackage}")""")

        }

        val serviceSrcFolder = generateParams.serviceSrcFolder()
        if (serviceSrcFolder != null) {
            val serviceRelativePath = resolveSrcFolder(realPath, serviceSrcFolder)
            contextBuilder.add("""#set(${'$'}serviceSrcFolder="${'$'}{projectPath}/$serviceRelativePath")""")
        }else{
            contextBuilder.add("""#set(${'$'}serviceSrcFolder="${'$'}{projectPath}/$javaSrcFolderRelative")""")
        }
        val servicePackage = generateParams.servicePackage()
        if (servicePackage != null) {
            contextBuilder.add("""#set(${'$'}servicePackageName="$servicePackage")""")
        }else{
            contextBuilder.add("""#set(${'$'}servicePackageName="${modelPackage}")""")
        }

        val controllerSrcFolder = generateParams.controllerSrcFolder()
        if (controllerSrcFolder != null) {
            val controllerRelativePath = resolveSrcFolder(realPath, controllerSrcFolder)
            contextBuilder.add("""#set(${'$'}controllerSrcFolder="${'$'}{projectPath}/$controllerRelativePath")""")
        }else{
            contextBuilder.add("""#set(${'$'}controllerSrcFolder="${'$'}{projectPath}/$javaSrcFolderRelative")""")
        }
        val controllerPackage = generateParams.controllerPackage()
        if (controllerPackage != null) {
            contextBuilder.add("""#set(${'$'}controllerPackageName="$controllerPackage")""")
        }else{
            contextBuilder.add("""#set(${'$'}controllerPackageName="${modelPackage}")""")
        }

        val useLombokData = generateParams.isLombokDataAnnotation
        val useLombokAccessor = generateParams.isLombokGetterSetterAnnotation
        // Either Lombok option turns on the single useLombok flag.
        if(useLombokData || useLombokAccessor){
            contextBuilder.add("""#set(${'$'}useLombok=true)""")
        }else{
            contextBuilder.add("""#set(${'$'}useLombok=false)""")
        }
        // Each option flag is written as true or false in every case, so templates can test it
        // without first checking that it is defined.
        if(generateParams.useSwagger()){
            contextBuilder.add("""#set(${'$'}useSwagger=true)""")
        }else{
            contextBuilder.add("""#set(${'$'}useSwagger=false)""")
        }
        if(generateParams.useOpenApi()){
            contextBuilder.add("""#set(${'$'}useOpenApi=true)""")
        }else{
            contextBuilder.add("""#set(${'$'}useOpenApi=false)""")
        }
        if (generateParams.addSchemaName()) {
            contextBuilder.add("""#set(${'$'}addSchemaName=true)""")
        } else {
            contextBuilder.add("""#set(${'$'}addSchemaName=false)""")
        }
        // When the suffix is absent, no suffix directive is written at all.
        val mapperSuffix = generateParams.mapperSuffix()
        if(mapperSuffix != null){
            // daoSuffix carries the same value as mapperSuffix
            contextBuilder.add("""#set(${'$'}mapperSuffix="$mapperSuffix")""")
            contextBuilder.add("""#set(${'$'}daoSuffix="$mapperSuffix")""")

        }

        // Guava's Joiner puts a newline between directives and none after the last one.
        return Joiner.on("\n").join(contextBuilder)
    }

    /**
     * Asks SourceRootFinder for the folder's path relative to the project path and turns every dot
     * into a slash, so "src.main.java" becomes "src/main/java". A null answer becomes "", which
     * only the model-folder branch checks for.
     */
    private fun resolveSrcFolder(projectRealPath: String, customSrcFolder: String): String{
        val rootFinderResult = SourceRootFinder.findRelativePath(mutableListOf<String>(projectRealPath), customSrcFolder)
        val source = if(rootFinderResult == null){ "" } else rootFinderResult.replace(".", "/")
        return source
    }
}
