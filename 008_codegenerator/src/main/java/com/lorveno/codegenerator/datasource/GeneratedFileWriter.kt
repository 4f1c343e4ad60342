/*
 * Generates scaffold source and resource files into a module, all inside one write command, and
 * collects user-facing messages and the created files along the way. generate resolves four roots
 * once, then writes in a fixed order: entity and mapper, mapper XML, application config, test.sql,
 * a main class when the module has none, and the test case. Every write goes through
 * writeFileIfAbsent, which never overwrites and records either a created line or a skip line. The
 * main class step must run before the test case, because the test template receives the config
 * updated with the generated main class name.
 */
package com.lorveno.codegenerator.datasource

import com.lorveno.codegenerator.datasource.dependency.DependencyCollector
import com.lorveno.codegenerator.datasource.dependency.DependencyResolver
import com.lorveno.codegenerator.util.ModuleRoots
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile

/**
 * Writes the generated MyBatis scaffold files into the selected module.
 */
object GeneratedFileWriter {

	/**
	 * @param messages user-facing summary lines for the output panel
	 * @param createdFiles newly created files
	 * @param fileToOpen the test case if one was written, otherwise the mapper, otherwise the first created file
	 */
	data class Result(
		val messages: List<String>,
		val createdFiles: List<VirtualFile>,
		val fileToOpen: VirtualFile?
	)

	fun generate(project: Project, buildInfo: BuildInfo, config: GenerationConfig): Result {
		val messages = mutableListOf<String>()
		val createdFiles = mutableListOf<VirtualFile>()
		/**
		 * Both are assigned inside the write-action lambda and read after it. Either may hold a
		 * file that already existed, because writeFileIfAbsent returns the existing child when it
		 * skips.
		 */
		var mapperFile: VirtualFile? = null
		var testFile: VirtualFile? = null

		/**
		 * File changes must happen inside a write action, and WriteCommandAction also groups all
		 * of them into one undoable command.
		 */
		WriteCommandAction.runWriteCommandAction(project) {
			val module = config.module

			if (config.addDependencies) {
				messages.add("── dependencies (${buildInfo.buildSystem.name}) ──")
				// DependencyCollector derives the dependency list from config, and the resolver's
				// returned lines are appended under the build-system heading.
				messages.addAll(DependencyResolver.resolve(project, buildInfo, DependencyCollector.collect(config)))
			}

			// A null root means none existed and the build info had no project root to create one
			// under. Every later step checks for null and adds a warn line instead of writing.
			val mainJava = resolveDirectory(ModuleRoots.mainJavaRoots(module), buildInfo, "src/main/java")
			val mainResources = resolveDirectory(ModuleRoots.mainResourceRoots(module), buildInfo, "src/main/resources")
			val testJava = resolveDirectory(ModuleRoots.testJavaRoots(module), buildInfo, "src/test/java")
			val testResources = resolveDirectory(ModuleRoots.testResourceRoots(module), buildInfo, "src/test/resources")

			// Source files
			if (config.generateEntityAndMapper) {
				if (mainJava != null) {
					val entityDir = createPackageDirectory(mainJava, config.entityPackage)
					writeFileIfAbsent(
						dir = entityDir,
						name = "${config.entityName}.java",
						content = CodeTemplates.generateEntity(config),
						messages = messages,
						createdFiles = createdFiles
					)
					val mapperDir = createPackageDirectory(mainJava, config.mapperPackage)
					mapperFile = writeFileIfAbsent(
						dir = mapperDir,
						name = "${config.baseName}.java",
						content = CodeTemplates.generateMapper(config),
						messages = messages,
						createdFiles = createdFiles
					)
				} else {
					messages.add("warn: no java source root found - skipped entity/mapper.")
				}
				if (config.mybatisOptions.generateMapperXml) {
					if (mainResources != null) {
						// The mapper XML goes into a "mapper" subdirectory of the main resource
						// root, which is created if missing.
						val mapperResourceDir = VfsUtil.createDirectoryIfMissing(mainResources, "mapper")
						writeFileIfAbsent(
							dir = mapperResourceDir,
							name = "${config.baseName}.xml",
							content = CodeTemplates.generateMapperXml(config),
							messages = messages,
							createdFiles = createdFiles
						)
					} else {
						messages.add("warn: no resource root found - skipped mapper xml.")
					}
				}
			}

			// Resources
			if (config.generateApplicationConfig) {
				if (mainResources != null) {
					writeApplicationConfig(mainResources, testResources, config, messages, createdFiles)
				} else {
					messages.add("warn: no resource root found - skipped application config.")
				}
			}
			if (config.generateTestSql) {
				if (mainResources != null) {
					writeFileIfAbsent(mainResources, "test.sql", CodeTemplates.generateSchemaSql(config), messages, createdFiles)
				}
				// The inequality check stops a second write when both roots resolve to the same
				// directory; that write would only add a "skip (exists)" line.
				if (testResources != null && testResources != mainResources) {
					writeFileIfAbsent(testResources, "test.sql", CodeTemplates.generateSchemaSql(config), messages, createdFiles)
				}
				// The warning appears only when neither root is available, since one usable root
				// is enough.
				if (mainResources == null && testResources == null) {
					messages.add("warn: no resource root found - skipped test.sql.")
				}
			}

			// Main class — only generate one if the module doesn't already have it
			var effectiveConfig = config
			// A class is generated only when MainClassFinder finds none in the module. For
			// example, with basePackage "com.example", effectiveConfig gets mainClassFqn
			// "com.example.DemoApplication".
			if (mainJava != null && MainClassFinder.findMainClass(module) == null) {
				val mainClassName = "DemoApplication"
				val mainDir = createPackageDirectory(mainJava, config.basePackage)
				writeFileIfAbsent(
					dir = mainDir,
					name = "$mainClassName.java",
					content = CodeTemplates.generateApplication(config, mainClassName),
					messages = messages,
					createdFiles = createdFiles
				)
				effectiveConfig = config.copy(
					mainClassName = mainClassName,
					mainClassFqn = "${config.basePackage}.$mainClassName"
				)
			}

			// Test case
			if (config.generateTestCase) {
				if (testJava != null) {
					val testDir = createPackageDirectory(testJava, config.basePackage)
					// Only the test template receives effectiveConfig; the earlier templates were
					// given the unchanged config.
					testFile = writeFileIfAbsent(
						dir = testDir,
						name = "${config.baseName}Test.java",
						content = CodeTemplates.generateTest(effectiveConfig),
						messages = messages,
						createdFiles = createdFiles
					)
				} else {
					messages.add("warn: no test source root found - skipped test case.")
				}
			}

			// Post-generation hints
			if (config.addDependencies || config.generateTestCase) {
				// The blank line separates the hints from the file results in the output panel.
				messages.add("")
				messages.add("── Next Steps ──")
				if (config.addDependencies) {
					messages.add("1. Reload Maven / Gradle dependencies in IntelliJ IDEA.")
				}
				if (config.generateTestCase) {
					messages.add("2. Run ${config.baseName}Test to verify your database connection and MyBatis mapping.")
				}
			}
		}

		/**
		 * The test file takes precedence, then the mapper, then the first created file. When
		 * nothing was written or found, fileToOpen is null.
		 */
		val fileToOpen = testFile ?: run {
			if (mapperFile != null) mapperFile
			else createdFiles.firstOrNull()
		}
		return Result(messages, createdFiles, fileToOpen)
	}

	/**
	 * Writes application.[ext] into the resource root. If that file already
	 * exists, writes application-mybatissample.[ext] instead and, when the test
	 * resource root has no application.[ext], creates one there. Existing files
	 * are never overwritten.
	 */
	private fun writeApplicationConfig(
		resourceRoot: VirtualFile,
		testResourceRoot: VirtualFile?,
		config: GenerationConfig,
		messages: MutableList<String>,
		createdFiles: MutableList<VirtualFile>
	) {
		// One flag picks both the file extension and the template, so the name and the content
		// always agree.
		val ext = if (config.useYaml) "yml" else "properties"
		val devConfig = if (config.useYaml) {
			CodeTemplates.generateYamlConfig(config)
		} else {
			CodeTemplates.generatePropertiesConfig(config)
		}
		val devConfigFileName = "application.$ext"
		// In the common case application.ext is absent, so it is written there and the sample and
		// test-root steps are skipped.
		if (resourceRoot.findChild(devConfigFileName) == null) {
			writeFileIfAbsent(resourceRoot, devConfigFileName, devConfig, messages, createdFiles)
			return
		}
		val testConfigFileName = "application-mybatissample.$ext"
		// The note is added whether the sample file was created or skipped as already present.
		writeFileIfAbsent(resourceRoot, testConfigFileName, devConfig, messages, createdFiles)
		messages.add(
			"note: $devConfigFileName already exists; " +
				"wrote $testConfigFileName instead (merge keys manually)."
		)
		// The test root gets application.ext only when it is non-null and lacks that file.
		if (testResourceRoot != null && testResourceRoot.findChild(devConfigFileName) == null) {
			writeFileIfAbsent(testResourceRoot, devConfigFileName, devConfig, messages, createdFiles)
			messages.add("created: ${testResourceRoot.name}/$devConfigFileName (isolated test config for ${config.baseName}Test)")
		}
	}

	// ── helpers ───────────────────────────────────────────────────────────────

	private fun resolveDirectory(existingRoots: List<VirtualFile>, buildInfo: BuildInfo, relativePath: String): VirtualFile? {
		// When a module has several matching roots, the first one wins.
		if (existingRoots.isNotEmpty()) {
			return existingRoots[0]
		}

		// Root doesn't exist yet: create it under the parent of the build's project root.
		val projectRoot = buildInfo.projectRoot?.parent ?: return null
		// For example, "src/test/java" is created as nested directories under the parent of
		// buildInfo.projectRoot.
		return VfsUtil.createDirectoryIfMissing(projectRoot, relativePath)
	}

	/** Creates a directory hierarchy from a dotted package name and returns the leaf. */
	private fun createPackageDirectory(root: VirtualFile, packageName: String): VirtualFile {
		// For example, "com.example.mapper" becomes "com/example/mapper", and any missing levels
		// are created.
		return VfsUtil.createDirectoryIfMissing(root, packageName.replace('.', '/'))
	}

	private fun writeFileIfAbsent(
		dir: VirtualFile,
		name: String,
		content: String,
		messages: MutableList<String>,
		createdFiles: MutableList<VirtualFile>
	): VirtualFile {
		// Only the file name inside this one directory is checked; the content of an existing file
		// is never compared.
		val existing = dir.findChild(name)
		if (existing != null) {
			messages.add("skip (exists): ${dir.name}/$name")
			return existing
		}
		// An IOException from createChildData or saveText is not caught here, so it leaves
		// generate through the write action.
		val file = dir.createChildData(this, name)
		VfsUtil.saveText(file, content)
		createdFiles.add(file)
		messages.add("created: ${dir.name}/$name")
		return file
	}

}
