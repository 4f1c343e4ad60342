/*
 * Creates scaffold files for a module inside one IDE write command: it optionally writes
 * dependencies through DependencyWriter, then resolves or creates the main, resources and test
 * roots, then writes entity, mapper, mapper XML, application config, test.sql, an entry class and
 * a test from SourceTemplates. Every file goes through writeFileIfAbsent, which never overwrites
 * and adds one message per created or skipped file, so messages reads in execution order. Locals
 * captured by the write action collect this output, and after the action returns they pick the
 * preview file and are packed into Result.
 */
package com.lorveno.codegenerator.buildsetup

import com.lorveno.codegenerator.dependency.DependencyBuilder
import com.lorveno.codegenerator.dependency.DependencyWriter
import com.lorveno.codegenerator.util.module.SourceRoots
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile

/**
 * Writes the files described by a [GenerationContext]: dependencies (via [DependencyWriter]) and
 * the selected source templates, into the module's source roots.
 *
 * Files are only created when absent — an existing file is skipped (and reported). The whole run
 * is one write command. The most relevant output file is returned as the one to open.
 */
object ScaffoldWriter {

    /** Result of a generation run: per-step messages, the newly created files and the file to open. */
    data class Result(
        val messages: List<String>,
        val createdFiles: List<VirtualFile>,
        val fileToOpen: VirtualFile?,
    )

    fun generate(project: Project, buildInfo: BuildSystemInfo, context: GenerationContext): Result {
        val messages = mutableListOf<String>()
        val createdFiles = mutableListOf<VirtualFile>()
        var mainFileForPreview: VirtualFile? = null
        var testFileForPreview: VirtualFile? = null

        /**
         * The lambda assigns the locals declared above, and runWriteCommandAction runs it
         * synchronously, so the preview choice after it sees those assignments.
         */
        WriteCommandAction.runWriteCommandAction(project) {
            val module = context.module

            if (context.includeDependencies) {
                messages += "── dependencies (${buildInfo.buildSystem.name}) ──"
                messages += DependencyWriter.writeDependencies(project, buildInfo,
                    DependencyBuilder.buildDependencies(context))
            }

            // All three roots are resolved before any template step, so a missing root is created
            // at most once beside the build file; a root is null only when the module has none and
            // the build file is unknown or has no parent.
            val mainJavaRoot = resolveSourceRoot(SourceRoots.mainJavaRoot(module), buildInfo, "src/main/java")
            val resourcesRoot = resolveSourceRoot(SourceRoots.mainResourcesRoot(module), buildInfo, "src/main/resources")
            val testJavaRoot = resolveSourceRoot(SourceRoots.testJavaRoot(module), buildInfo, "src/test/java")

            // Demo: Entity + Mapper.
            if (context.generateMapper) {
                if (mainJavaRoot != null) {
                    val entityDir = createPackageDirectory(mainJavaRoot, context.entityPackage)
                    writeFileIfAbsent(entityDir, "${context.entityName}.java",
                        SourceTemplates.entitySource(context), messages, createdFiles)

                    val mapperDir = createPackageDirectory(mainJavaRoot, context.mapperPackage)
                    // writeFileIfAbsent returns an existing file too, so a rerun that skips the
                    // mapper still selects it for preview.
                    mainFileForPreview = writeFileIfAbsent(mapperDir, "${context.mapperName}.java",
                        SourceTemplates.mapperSource(context), messages, createdFiles)
                } else messages += "warn: no java source root found - skipped entity/mapper."

                // Nested under generateMapper, so the XML is written only when mapper generation
                // is requested, even if the java root was missing.
                if (context.framework.needsXml) {
                    if (resourcesRoot != null) {
                        val xmlDir = VfsUtil.createDirectoryIfMissing(resourcesRoot, "mapper")!!
                        writeFileIfAbsent(xmlDir, "${context.mapperName}.xml",
                            SourceTemplates.xmlMapperSource(context), messages, createdFiles)
                    } else messages += "warn: no resource root found - skipped mapper xml."
                }
            }

            // Application config at resources root.
            if (context.generateAppConfig && resourcesRoot != null) {
                writeApplicationConfig(resourcesRoot, context, messages, createdFiles)
            } else if (context.generateAppConfig) {
                messages += "warn: no resource root found - skipped application config."
            }

            // Optional test schema script.
            if (context.generateTestSql && resourcesRoot != null) {
                writeFileIfAbsent(resourcesRoot, "test.sql",
                    SourceTemplates.schemaSql(context), messages, createdFiles)
            } else if (context.generateTestSql) {
                messages += "warn: no resource root found - skipped test.sql."
            }

            // Demo: Application entry if the project has no main class yet.
            if (mainJavaRoot != null && MainClassLocator.findMainApplicationClass(module) == null) {
                val rootDir = createPackageDirectory(mainJavaRoot, context.basePackage)
                writeFileIfAbsent(rootDir, "DemoApplication.java",
                    SourceTemplates.applicationSource(context, "DemoApplication"), messages, createdFiles)
            }

            // Demo: test case.
            if (context.generateTest) {
                if (testJavaRoot != null) {
                    val testDir = createPackageDirectory(testJavaRoot, context.basePackage)
                    // The name comes from mapperName, e.g. "UserMapper" gives UserMapperTest.java,
                    // placed under basePackage rather than the mapper package.
                    testFileForPreview = writeFileIfAbsent(testDir, "${context.mapperName}Test.java",
                        SourceTemplates.testSource(context), messages, createdFiles)
                } else messages += "warn: no test source root found - skipped test case."
            }
        }

        // Prefer the mapper; then the test; then any created file.
        val toOpen = mainFileForPreview ?: testFileForPreview ?: createdFiles.firstOrNull()
        /**
         * Because the preview locals can hold skipped files, toOpen may be non-null while
         * createdFiles is empty.
         */
        return Result(messages, createdFiles, toOpen)
    }

    /** Existing root, or create one beside the build file. */
    private fun resolveSourceRoot(roots: List<VirtualFile>, buildInfo: BuildSystemInfo, relative: String): VirtualFile? {
        // When the module has several roots of a kind, only the first is used.
        roots.firstOrNull()?.let { return it }
        val base = buildInfo.buildFile?.parent ?: return null
        return VfsUtil.createDirectoryIfMissing(base, relative)
    }

    /**
     * Dots become nested folders, e.g. "com.example.user" yields com/example/user under root, with
     * missing segments created.
     */
    private fun createPackageDirectory(root: VirtualFile, packageName: String): VirtualFile =
        VfsUtil.createDirectoryIfMissing(root, packageName.replace('.', '/'))

    /** Writes [content] to `dir/name` unless it exists; returns the file either way. Reports skips and creations. */
    private fun writeFileIfAbsent(
        dir: VirtualFile,
        name: String,
        content: String,
        messages: MutableList<String>,
        created: MutableList<VirtualFile>,
    ): VirtualFile {
        // Only a direct child of dir with this exact name counts as existing.
        val existing = dir.findChild(name)
        if (existing != null) {
            messages += "skip (exists): ${dir.name}/$name"
            return existing
        }
        // Creating and saving require write access, which the write command in generate provides.
        val file = dir.createChildData(this, name)
        VfsUtil.saveText(file, content)
        created += file
        // Messages show only the parent folder name, e.g. "created: mapper/UserMapper.xml", not
        // the full path.
        messages += "created: ${dir.name}/$name"
        return file
    }

    private fun writeApplicationConfig(
        resourcesRoot: VirtualFile,
        context: GenerationContext,
        messages: MutableList<String>,
        created: MutableList<VirtualFile>,
    ) {
        // Extension and content are both chosen from useYaml, so a .yml file always gets the YAML
        // template.
        val ext = if (context.useYaml) "yml" else "properties"
        val content = if (context.useYaml) SourceTemplates.yamlConfig(context) else SourceTemplates.propertiesConfig(context)
        val base = "application.$ext"
        // E.g. with useYaml and an existing application.yml, the content goes to
        // application-mybatissample.yml; if that also exists it is skipped, yet the note is still
        // added.
        if (resourcesRoot.findChild(base) == null) {
            writeFileIfAbsent(resourcesRoot, base, content, messages, created)
        } else {
            val ideaGenerated = "application-mybatissample.$ext"
            writeFileIfAbsent(resourcesRoot, ideaGenerated, content, messages, created)
            messages += "note: $base already exists; wrote $ideaGenerated instead (merge keys manually)."
        }
    }
}
