/*
 * Generates or extends a MyBatis mapper test class inside the IDE, with no dialog involved. Given
 * a mapper PsiClass, it finds the test module and that module's test source and resource roots,
 * checks the classpath for MyBatis-Plus, MyBatis-Flex and JUnit 5, and picks a database
 * configuration. When no MyBatis configuration XML exists yet, it writes one under the first test
 * resource root. It then reuses or creates the test class under the first test source root and
 * adds a setup method, a static mapper field and an optional per-method test, each rendered from
 * FreeMarker templates. Last, the class is reformatted, committed and saved, and the touched paths
 * and any warnings are returned in Result.
 */
package com.lorveno.codegenerator.mcp.tool

import com.lorveno.codegenerator.roots.TestRootFinder
import com.lorveno.codegenerator.util.MapperXmlLocator
import com.lorveno.codegenerator.ai.MethodCallBuilder
import com.lorveno.codegenerator.util.JdbcUrlConverter
import com.lorveno.codegenerator.util.GeneratedFileWriter
import com.lorveno.codegenerator.ai.NameUtils
import com.lorveno.codegenerator.alias.TypeAliasResolver
import com.lorveno.codegenerator.mybatis.MybatisAnnotations
import com.lorveno.codegenerator.mybatissql.config.TestConfigProvider
import com.lorveno.codegenerator.datasource.ProjectDatasourceService
import com.lorveno.codegenerator.freemarker.TemplateRenderer
import com.lorveno.codegenerator.myconfigurable.TestConfiguration
import com.lorveno.codegenerator.mcp.tools.TestConfigurationOrderComparator
import com.google.common.collect.Lists
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.TestModuleProperties
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.JavaDirectoryService
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiManager
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.codeStyle.JavaCodeStyleManager
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.PsiTypesUtil
import com.intellij.refactoring.PackageWrapper
import com.intellij.refactoring.util.RefactoringUtil
import java.io.File

/**
 * Holds only the project, so every call to generate is independent and all state lives in that
 * call's locals.
 */
class HeadlessTestcaseGenerator(private val project: Project) {
    /**
     * generatedFiles keeps insertion order with duplicates and blanks removed; configurationPath
     * is null for MyBatis-Flex; testClassPath is null when the class has no virtual file.
     */
    data class Result(
        val testClassName: String,
        val testClassPath: String?,
        val configurationPath: String?,
        val generatedFiles: List<String>,
        val warnings: List<String>,
    )

    /**
     * Every missing prerequisite fails through require or requireNotNull with an
     * IllegalArgumentException before any file is written. A null methodName only ensures the
     * setup method and mapper field exist.
     */
    fun generate(
        mapperClass: PsiClass,
        methodName: String?,
        dataSourceName: String?,
        testPackageOverride: String?,
        testFrameworkOverride: String?,
    ): Result {
        val qualifiedName = requireNotNull(mapperClass.qualifiedName) { "mapper has no qualified name" }
        val module = requireNotNull(ModuleUtilCore.findModuleForPsiElement(mapperClass)) { "mapper module not found" }
        /**
         * Tests may live in a separate test module linked to the mapper's production module, so
         * the roots are looked up there.
         */
        val testModule = suggestModuleForTests(module)
        val testRoots = TestRootFinder.findTestSourceRoots(testModule)
        require(testRoots.isNotEmpty()) { "test source root not found for module ${testModule.name}" }
        val resourceRoots = TestRootFinder.findTestResourceRoots(testModule)
        require(resourceRoots.isNotEmpty()) { "test resources root not found for module ${testModule.name}" }

        /**
         * With overloaded methods, the first one whose name matches is used.
         */
        val method = methodName?.let { name ->
            mapperClass.methods.firstOrNull { it.name == name } ?: throw IllegalArgumentException("mapper method not found: $name")
        }
        val hasMybatisPlus3 = hasClass(module, "com.baomidou.mybatisplus.core.mapper.BaseMapper")
        val hasMybatisFlex = hasClass(module, "com.mybatisflex.core.BaseMapper")
        /**
         * includeTests is true, so JUnit 5 counts even when it is visible only on the test
         * classpath.
         */
        val useJunit5 = hasClass(module, "org.junit.jupiter.api.Test", includeTests = true)
        /**
         * Precedence runs case-insensitive override, then detected JUnit 5, then the profile's
         * platform. For example, "junit4" yields "Junit4" even when JUnit 5 is present, and an
         * unrecognised override falls through to detection.
         */
        val framework = when {
            testFrameworkOverride.equals("Junit4", true) -> "Junit4"
            testFrameworkOverride.equals("Junit5", true) -> "Junit5"
            useJunit5 -> "Junit5"
            else -> ProjectDatasourceService.getProfile(project).testCasePlatForm
        }
        val xmlFiles = MapperXmlLocator.findXmlFiles(mapperClass, project, qualifiedName)
        /**
         * Only the chosen method's annotations are checked, so with no method this is false.
         */
        val hasMapperAnnotation = method?.modifierList?.applicableAnnotations?.any { ann ->
            MybatisAnnotations.SQL_ANNOTATIONS.contains(ann.qualifiedName)
        } ?: false
        require(xmlFiles.isNotEmpty() || hasMapperAnnotation || hasMybatisPlus3 || hasMybatisFlex) {
            "can't find mapper xml or mybatis annotation for $qualifiedName"
        }

        val xmlFolders = MapperXmlLocator.resolveXmlFolders(project, MapperXmlLocator.toXmlFolders(xmlFiles))
        val mapperClasses = mutableListOf<String>()
        /**
         * The mapper class itself is registered in the configuration when there is no XML or when
         * annotations, MyBatis-Plus or MyBatis-Flex supply the SQL.
         */
        if (xmlFiles.isEmpty() || hasMapperAnnotation || hasMybatisPlus3 || hasMybatisFlex) {
            mapperClasses.add(qualifiedName)
        }

        val packageName = testPackageOverride
            ?: ((mapperClass.containingFile as? PsiJavaFile)?.packageName ?: throw IllegalArgumentException("mapper package not found"))
        val testClassSimpleName = mapperClass.name + "Test"
        /**
         * For a mapper named UserMapper this is
         * mybatisTestConfiguration/UserMapperTestConfiguration.xml, resolved against the first
         * test resource root.
         */
        val configurationRelative = "mybatisTestConfiguration/${mapperClass.name}TestConfiguration.xml"
        val configFile = File(resourceRoots[0].path, configurationRelative)

        /**
         * A set, because the new test class path is added both at creation and again after saving.
         */
        val generated = linkedSetOf<String>()
        val warnings = mutableListOf<String>()
        val databaseInfo = selectDatabase(dataSourceName)
        // A database configuration is only optional when a reusable configuration file already exists
        if ((!configFile.exists() || hasMybatisFlex) && databaseInfo == null) {
            throw IllegalArgumentException("database configuration not found; provide dataSource or configure one in the project")
        }
        /**
         * An existing configuration file is never rewritten, so edits made to it by hand survive
         * later runs. databaseInfo is non-null here because the check above throws otherwise.
         */
        if (!configFile.exists() && !hasMybatisFlex) {
            val aliasPackages = TypeAliasResolver.getInstance(project).resolveAliasPackages(mapperClass)
            val configXml = buildConfigurationText(databaseInfo!!, xmlFolders, hasMapperAnnotation, mapperClasses, aliasPackages, hasMybatisFlex)
                .replace("&", "&amp;")
            configFile.parentFile.mkdirs()
            GeneratedFileWriter.write(configFile.path, Lists.newArrayList(configXml), configFile.name)
            // The file was written through java.io, so the virtual file system is refreshed for
            // the IDE to see it.
            LocalFileSystem.getInstance().refreshAndFindFileByIoFile(configFile)?.refresh(false, false)
            generated.add(configFile.path)
        }

        /**
         * Missing package directories are created under the first test source root.
         */
        val dir = RefactoringUtil.createPackageDirectoryInSourceRoot(PackageWrapper(PsiManager.getInstance(project), packageName), testRoots[0])
        val dirService = JavaDirectoryService.getInstance()
        /**
         * The disk check comes first. If the file exists but holds no class with that name,
         * existingClass is null and a new class is created.
         */
        val existingClass = if (File(dir.virtualFile.path, "$testClassSimpleName.java").exists()) {
            dirService.getClasses(dir).firstOrNull { it.name == testClassSimpleName }
        } else {
            null
        }
        val testClass = existingClass ?: dirService.createClass(dir, testClassSimpleName).also { cls ->
            generated.add(cls.containingFile.virtualFile?.path ?: "")
        }

        val factory = JavaPsiFacade.getInstance(project).elementFactory
        /**
         * Checking by name keeps repeated runs from adding a second setup method.
         */
        if (testClass.methods.none { it.name == "setUpMybatisDatabase" }) {
            val setupText = buildSetUpMethodText(
                configurationFolderName = configurationRelative,
                testClassName = testClassSimpleName,
                qualifiedName = qualifiedName,
                testCasePlatForm = framework,
                userMybatisPlus3 = hasMybatisPlus3,
                userMybatisFlex = hasMybatisFlex,
                choosedDatabaseInfo = databaseInfo,
                xmlFolder = xmlFolders
            )
            testClass.add(factory.createMethodFromText(setupText, testClass))
        }
        /**
         * The field is reused only when it is named mapper and its type resolves to this mapper
         * class.
         */
        if (!hasMapperField(testClass, qualifiedName)) {
            testClass.add(factory.createFieldFromText("private static $qualifiedName mapper;", testClass))
        }
        if (method != null) {
            val testMethodName = "test" + NameUtils.firstCharToUpper(method.name)
            // An existing test method is never replaced; the caller is told through a warning
            // instead.
            if (testClass.methods.any { it.name == testMethodName }) {
                warnings.add("test method already exists: $testMethodName")
            } else {
                val templateValues = mutableMapOf<String, Any?>(
                    "methodNameFirstUpper" to NameUtils.firstCharToUpper(method.name),
                    "methodName" to method.name,
                    "methodInvocation" to MethodCallBuilder.buildCallStatement(method),
                )
                // Any framework value other than "Junit4", including a profile value, selects the
                // JUnit 5 template.
                val templateName = if (framework == "Junit4") "genTestCase/testClass.ftl" else "genTestCase/testClass_JUnit5.ftl"
                val testMethodText = com.lorveno.codegenerator.freemarker.TemplateRenderer.render(templateName, templateValues)
                testClass.add(factory.createMethodFromText(testMethodText, testClass))
            }
        }

        /**
         * Reformatting and then shortening turns the fully qualified names inserted above, such as
         * the field type, into imports.
         */
        CodeStyleManager.getInstance(project).reformat(testClass)
        JavaCodeStyleManager.getInstance(project).shortenClassReferences(testClass)
        /**
         * PSI changes are committed to documents before saving, so the file on disk matches the
         * edited class.
         */
        PsiDocumentManager.getInstance(project).commitAllDocuments()
        testClass.containingFile?.let { psiFile ->
            PsiDocumentManager.getInstance(project).getDocument(psiFile)?.let { FileDocumentManager.getInstance().saveDocument(it) }
        }
        testClass.containingFile?.virtualFile?.path?.let { generated.add(it) }
        return Result(
            testClassName = testClassSimpleName,
            testClassPath = testClass.containingFile?.virtualFile?.path,
            configurationPath = if (hasMybatisFlex) null else configFile.path,
            generatedFiles = generated.filter { it.isNotBlank() },
            warnings = warnings
        )
    }

    private fun hasMapperField(testClass: PsiClass, mapperQualifiedName: String): Boolean {
        return testClass.fields.any { field ->
            field.name == "mapper" && PsiTypesUtil.getPsiClass(field.type)?.qualifiedName == mapperQualifiedName
        }
    }

    /**
     * Configurations from all registered providers are merged and ordered by the comparator. A
     * blank name picks the first one. A name matches on source, URL or any part of toString,
     * ignoring case. An unmatched name silently falls back to the first configuration, so null
     * comes back only when no provider lists any.
     */
    private fun selectDatabase(dataSourceName: String?): TestConfiguration? {
        val configurations = TestConfigProvider.EXTENSION_POINT.extensionList
            .flatMap { it.listTestConfigurations(project) }
            .sortedWith(TestConfigurationOrderComparator())
        if (configurations.isEmpty()) return null
        if (dataSourceName.isNullOrBlank()) return configurations.first()
        return configurations.firstOrNull { config ->
            config.from.equals(dataSourceName, true) ||
                config.url.equals(dataSourceName, true) ||
                config.toString().contains(dataSourceName, true)
        } ?: configurations.firstOrNull()
    }

    /**
     * Searches the module together with its dependencies and libraries; test scope is included
     * only when asked.
     */
    private fun hasClass(module: Module, fqn: String, includeTests: Boolean = false): Boolean {
        return JavaPsiFacade.getInstance(project).findClass(
            fqn,
            GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module, includeTests)
        ) != null
    }

    /**
     * Returns the first module, in module-manager order, that declares productionModule as its
     * production module, and otherwise the production module itself.
     */
    private fun suggestModuleForTests(productionModule: Module): Module {
        val manager = ModuleManager.getInstance(project)
        for (module in manager.modules) {
            if (productionModule == TestModuleProperties.getInstance(module).productionModule) {
                return module
            }
        }
        return productionModule
    }

    private fun buildSetUpMethodText(
        configurationFolderName: String,
        testClassName: String,
        qualifiedName: String,
        testCasePlatForm: String,
        userMybatisPlus3: Boolean,
        userMybatisFlex: Boolean,
        choosedDatabaseInfo: TestConfiguration?,
        xmlFolder: List<String>,
    ): String {
        // Connection values are added only when a configuration was chosen, with nulls turned into
        // empty strings, so the templates must handle missing keys.
        val values = mutableMapOf<String, Any?>(
            "configurationFolderName" to configurationFolderName,
            "testClassName" to testClassName,
            "mapperClassFullName" to qualifiedName,
            "useMybatisPlus3" to userMybatisPlus3,
            "useMybatisFlex" to userMybatisFlex,
            "xmlFolders" to xmlFolder,
        )
        if (choosedDatabaseInfo != null) {
            values["url"] = choosedDatabaseInfo.url ?: ""
            values["userName"] = choosedDatabaseInfo.userName ?: ""
            values["password"] = choosedDatabaseInfo.password ?: ""
            values["driver"] = choosedDatabaseInfo.driverClass ?: ""
        }
        // Same rule as for the test method: only an exact "Junit4" picks the JUnit 4 template.
        return if (testCasePlatForm == "Junit4") {
            TemplateRenderer.render("genTestCase/setUpMethod.ftl", values)!!
        } else {
            TemplateRenderer.render("genTestCase/setUpMethod_Junit5.ftl", values)!!
        }
    }

    private fun buildConfigurationText(
        choosedDatabaseInfo: TestConfiguration,
        xmlFolder: List<String>,
        useAnnotation: Boolean,
        mapperClasses: List<String>,
        findAllTypeAliasPackage: Set<String>,
        userMybatisFlex: Boolean,
    ): String {
        // The profile supplies extra configuration text that is passed into the template
        // unchanged.
        val profile = ProjectDatasourceService.getProfile(project)
        val values = mutableMapOf<String, Any?>(
            "jdbcDriver" to (choosedDatabaseInfo.driverClass ?: ""),
            "url" to JdbcUrlConverter.convert(choosedDatabaseInfo.url ?: "", "postgres"),
            "userName" to (choosedDatabaseInfo.userName ?: ""),
            "password" to (choosedDatabaseInfo.password ?: ""),
            "xmlFolders" to xmlFolder,
            "useAnnotation" to useAnnotation,
            "mapperClasses" to mapperClasses,
            "typeAliasPackages" to findAllTypeAliasPackage,
            "userMybatisFlex" to userMybatisFlex,
            "testAdditionalConfig" to profile.testcaseAdditionalConfiguration,
        )
        return TemplateRenderer.render("genTestCase/mybatisConfig.ftl", values)
    }
}
