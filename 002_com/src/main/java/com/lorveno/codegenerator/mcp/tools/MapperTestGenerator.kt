/*
 * Creates or extends a MyBatis mapper test class in an IntelliJ project. generate finds the
 * mapper's module and its test module, and checks that the test module has test source and test
 * resource roots. It detects MyBatis-Plus, MyBatis-Flex and JUnit 5 by looking up marker classes.
 * Unless Flex is found or the file already exists, it writes a per-mapper MyBatis configuration
 * XML under test resources. It then finds or creates the test class and adds a setup method, a
 * static mapper field and, if requested, one test method from FreeMarker templates. Finally it
 * reformats and saves the class and reports the file paths and warnings in Result.
 */
package com.lorveno.codegenerator.mcp.tools

import com.lorveno.codegenerator.project.roots.ModuleSourceRoots
import com.lorveno.codegenerator.ai.FileWriterUtils
import com.lorveno.codegenerator.ai.MapperSupport
import com.lorveno.codegenerator.ai.MethodCallBuilder
import com.lorveno.codegenerator.ai.NameUtils
import com.lorveno.codegenerator.typealiases.TypeAliasPackageCollector
import com.lorveno.codegenerator.freemarker.TemplateRenderer
import com.lorveno.codegenerator.annotations.MybatisAnnotationRegistry
import com.lorveno.codegenerator.myconfigurable.TestConfiguration
import com.lorveno.codegenerator.testconfig.extension.TestConfigurationExtension
import com.lorveno.codegenerator.view.settings.ProjectSettingsService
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
 * The only state is the project, so calls to generate do not share data through this object.
 */
class MapperTestGenerator(private val project: Project) {
    /**
     * testClassPath is null when the class's PSI file has no virtual file. configurationPath is
     * null whenever Flex was detected. generatedFiles keeps insertion order and never contains
     * blank entries.
     */
    data class Result(
        val testClassName: String,
        val testClassPath: String?,
        val configurationPath: String?,
        val generatedFiles: List<String>,
        val warnings: List<String>
    )

    /**
     * A null methodName means only the setup method and mapper field are ensured. A null
     * packageName falls back to the mapper's own package. Every failed precondition throws
     * IllegalArgumentException before any file is written.
     */
    fun generate(
        mapper: PsiClass,
        methodName: String?,
        configName: String?,
        packageName: String?,
        platform: String?
    ): Result {
        val mapperQualifiedName = mapper.qualifiedName ?: throw IllegalArgumentException("mapper has no qualified name")
        val mapperModule = ModuleUtilCore.findModuleForPsiElement(mapper) ?: throw IllegalArgumentException("mapper module not found")
        /**
         * Falls back to the mapper's own module when no separate test module claims it as its
         * production module.
         */
        val testModule = findTestModule(mapperModule)
        val testSourceRoots = ModuleSourceRoots.testSourceRoots(testModule)
        if (testSourceRoots.isEmpty()) {
            throw IllegalArgumentException("test source root not found for module ${testModule.name}")
        }
        val resourceRoots = ModuleSourceRoots.testResourceRoots(testModule)
        if (resourceRoots.isEmpty()) {
            throw IllegalArgumentException("test resources root not found for module ${testModule.name}")
        }

        /**
         * With overloads, only the first method with this name is used.
         */
        val method = if (methodName != null) {
            mapper.methods.firstOrNull { it.name == methodName }
                ?: throw IllegalArgumentException("mapper method not found: $methodName")
        } else {
            null
        }

        val supportMybatisPlus = hasClassInModule(
            mapperModule,
            "com.baomidou.mybatisplus.core.mapper.BaseMapper",
            false
        )
        val supportMybatisFlex = hasClassInModule(
            mapperModule,
            "com.mybatisflex.core.BaseMapper",
            false
        )
        val supportJunit5 = hasClassInModule(mapperModule, "org.junit.jupiter.api.Test", true)
        /**
         * An explicit platform wins, matched case-insensitively: "junit4" gives "Junit4" even when
         * JUnit 5 is on the classpath. If platform is null, a detected JUnit 5 gives "Junit5".
         * Otherwise the project profile's setting is used as is.
         */
        val targetPlatform = when {
            platform.equals("Junit4", ignoreCase = true) -> "Junit4"
            platform.equals("Junit5", ignoreCase = true) -> "Junit5"
            supportJunit5 -> "Junit5"
            else -> {
                val profile = ProjectSettingsService.getInstance(project).current
                profile.projectProfile.testCasePlatForm
            }
        }

        val xmlFiles = MapperSupport.findXmlFiles(mapper, project, mapperQualifiedName)
        /**
         * Stays false when no method was requested, because the safe call chain yields null, which
         * is not equal to true.
         */
        val hasMybatisAnnotation = method?.modifierList?.applicableAnnotations
            ?.any { MybatisAnnotationRegistry.annotations.contains(it.qualifiedName) } == true
        /**
         * The mapper must be bindable somehow: via XML, a MyBatis annotation on the chosen method,
         * or a Plus or Flex base mapper on the classpath.
         */
        if (xmlFiles.isEmpty() && !hasMybatisAnnotation && !supportMybatisPlus && !supportMybatisFlex) {
            throw IllegalArgumentException("can't find mapper xml or mybatis annotation for $mapperQualifiedName")
        }
        val distinctXmlFiles = MapperSupport.distinctXmlFiles(xmlFiles)
        val xmlFolders = MapperSupport.resolveXmlFolders(project, distinctXmlFiles)

        // The mapper is registered as a class when it is not bound through XML alone
        val mapperClasses = mutableListOf<String>()
        if (xmlFiles.isEmpty() || hasMybatisAnnotation || supportMybatisPlus || supportMybatisFlex) {
            mapperClasses.add(mapperQualifiedName)
        }

        /**
         * The explicit package wins; otherwise the mapper's Java file supplies it, and a non-Java
         * file with no package argument is rejected.
         */
        val targetPackage = packageName
            ?: (mapper.containingFile as? PsiJavaFile)?.packageName
            ?: throw IllegalArgumentException("mapper package not found")

        val testClassName = "${mapper.name}Test"
        /**
         * For a mapper named UserMapper this is
         * mybatisTestConfiguration/UserMapperTestConfiguration.xml. The path is resolved against
         * the first test resource root and also handed to the setup template.
         */
        val configFolderName = "mybatisTestConfiguration/${mapper.name}TestConfiguration.xml"
        val configFile = File(resourceRoots.first().path, configFolderName)
        /**
         * A LinkedHashSet so that the test class path, added both on creation and again at the
         * end, appears only once.
         */
        val generated = LinkedHashSet<String>()
        val warnings = mutableListOf<String>()

        val configuration = findTestConfiguration(configName)
        /**
         * A data source is required when the config XML still has to be written, or when Flex is
         * in use. With an existing XML and no Flex, a missing configuration is accepted and the
         * setup method is rendered without connection values.
         */
        if ((!configFile.exists() || supportMybatisFlex) && configuration == null) {
            throw IllegalArgumentException("database configuration not found; provide dataSource or configure one in the project")
        }

        /**
         * An existing config XML is never overwritten, and with Flex no XML is produced at all.
         */
        if (!configFile.exists() && !supportMybatisFlex) {
            val typeAliasPackages = TypeAliasPackageCollector.getInstance(project).collect(mapper)
            // configuration cannot be null here, because the check above already threw for a
            // missing file with no configuration. Every ampersand is escaped so that values such
            // as JDBC URLs with query parameters remain valid XML text.
            val xmlContent = renderMybatisConfig(
                configuration!!,
                xmlFolders,
                hasMybatisAnnotation,
                mapperClasses,
                typeAliasPackages,
                supportMybatisFlex
            ).replace("&", "&amp;")
            configFile.parentFile.mkdirs()
            FileWriterUtils.writeLines(configFile.path, Lists.newArrayList(xmlContent), configFile.name)
            // The file was written through java.io, so the virtual file system is refreshed to
            // make the IDE see it.
            val vFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(configFile)
            vFile?.refresh(false, false)
            generated.add(configFile.path)
        }

        /**
         * Creates any missing package directories under the first test source root only.
         */
        val targetDir = RefactoringUtil.createPackageDirectoryInSourceRoot(
            PackageWrapper(PsiManager.getInstance(project), targetPackage),
            testSourceRoots[0]
        )
        val directoryService = JavaDirectoryService.getInstance()
        /**
         * The disk check comes first, and only then are the directory's classes searched by name.
         * A file that exists but holds no class of that name leads to createClass being attempted.
         */
        val existingTestClass = if (File(targetDir.virtualFile.path, "$testClassName.java").exists()) {
            directoryService.getClasses(targetDir).firstOrNull { it.name == testClassName }
        } else {
            null
        }
        val testClass = existingTestClass ?: directoryService.createClass(targetDir, testClassName).also {
            val createdFile = it.containingFile.virtualFile
            generated.add(createdFile?.path ?: "")
        }

        val factory = JavaPsiFacade.getInstance(project).elementFactory

        /**
         * Members are added only when absent by name, so rerunning for another mapper method just
         * appends its test.
         */
        if (testClass.methods.none { it.name == "setUpMybatisDatabase" }) {
            val setUpMethod = factory.createMethodFromText(
                renderSetUpMethod(
                    configFolderName,
                    testClassName,
                    mapperQualifiedName,
                    targetPlatform,
                    supportMybatisPlus,
                    supportMybatisFlex,
                    configuration,
                    xmlFolders
                ),
                testClass
            )
            testClass.add(setUpMethod)
        }

        /**
         * The field is written with the fully qualified type; shortenClassReferences below turns
         * it into an import.
         */
        if (!hasMapperField(testClass, mapperQualifiedName)) {
            val mapperField = factory.createFieldFromText(
                "private static $mapperQualifiedName mapper;",
                testClass
            )
            testClass.add(mapperField)
        }

        if (method != null) {
            val testMethodName = "test${NameUtils.upperFirst(method.name)}"
            // A duplicate test name produces a warning instead of an exception, and the rest of
            // the run still completes.
            if (testClass.methods.any { it.name == testMethodName }) {
                warnings.add("test method already exists: $testMethodName")
            } else {
                val params = mutableMapOf(
                    "methodNameFirstUpper" to NameUtils.upperFirst(method.name),
                    "methodName" to method.name,
                    "methodInvocation" to MethodCallBuilder.buildCallStatement(method)
                )
                // Only the exact string "Junit4" selects the JUnit 4 template; any other value,
                // including an unexpected profile setting, gets the JUnit 5 one.
                val templatePath = if (targetPlatform == "Junit4") {
                    "genTestCase/testClass.ftl"
                } else {
                    "genTestCase/testClass_JUnit5.ftl"
                }
                val testMethodText = TemplateRenderer.render(templatePath, params)
                val testMethod = factory.createMethodFromText(testMethodText, testClass)
                testClass.add(testMethod)
            }
        }

        CodeStyleManager.getInstance(project).reformat(testClass)
        JavaCodeStyleManager.getInstance(project).shortenClassReferences(testClass)
        /**
         * Documents are committed first so that the reformatted PSI is reflected in the document
         * that is then saved to disk.
         */
        PsiDocumentManager.getInstance(project).commitAllDocuments()

        val psiFile = testClass.containingFile
        if (psiFile != null) {
            val document = PsiDocumentManager.getInstance(project).getDocument(psiFile)
            if (document != null) {
                FileDocumentManager.getInstance().saveDocument(document)
            }
        }

        /**
         * For an existing class this is the first time its path is recorded; for a new one the set
         * drops the duplicate.
         */
        generated.add(testClass.containingFile.virtualFile?.path ?: "")

        return Result(
            testClassName = testClassName,
            testClassPath = testClass.containingFile.virtualFile?.path,
            configurationPath = if (supportMybatisFlex) null else configFile.path,
            generatedFiles = generated.filter { it.isNotBlank() },
            warnings = warnings
        )
    }

    /**
     * Both the name "mapper" and the mapper's exact type must match. A field named mapper of a
     * different type does not count, and a second field would then be added.
     */
    private fun hasMapperField(testClass: PsiClass, mapperQualifiedName: String): Boolean {
        return testClass.fields.any { field ->
            field.name == "mapper" &&
                PsiTypesUtil.getPsiClass(field.type)?.qualifiedName == mapperQualifiedName
        }
    }

    /**
     * Gathers configurations from every registered extension and sorts them by their from value,
     * so the fallback choice is stable. Returns null only when no extension supplies any
     * configuration.
     */
    private fun findTestConfiguration(configName: String?): TestConfiguration? {
        val configurations = ArrayList<TestConfiguration>()
        TestConfigurationExtension.TestConfigurationExtensionPoint.getExtensions().forEach { extension ->
            configurations.addAll(extension.configurationsFor(project))
        }
        val ordered = configurations.sortedBy { it.from }
        if (ordered.isEmpty()) {
            return null
        }
        // A match is tried on from, then url, both case-insensitive, then a substring of toString.
        // An unmatched name falls back to the first configuration instead of failing.
        if (configName != null && configName.isNotBlank()) {
            return ordered.firstOrNull {
                it.from.equals(configName, ignoreCase = true) ||
                    it.url.equals(configName, ignoreCase = true) ||
                    it.toString().contains(configName, ignoreCase = true)
            } ?: ordered.firstOrNull()
        }
        return ordered.first()
    }

    /**
     * The flag is passed unchanged as the second argument of
     * moduleWithDependenciesAndLibrariesScope; module dependencies and libraries are searched in
     * both cases.
     */
    private fun hasClassInModule(
        module: Module,
        className: String,
        includeLibraries: Boolean
    ): Boolean {
        return JavaPsiFacade.getInstance(project).findClass(
            className,
            GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module, includeLibraries)
        ) != null
    }

    /**
     * Returns the first module whose TestModuleProperties names the mapper's module as its
     * production module. If none does, the tests go into the mapper's own module.
     */
    private fun findTestModule(mappingModule: Module): Module {
        ModuleManager.getInstance(project).modules.forEach { module ->
            if (mappingModule == TestModuleProperties.getInstance(module).productionModule) {
                return module
            }
        }
        return mappingModule
    }

    /**
     * Connection values are supplied only when a configuration exists, with null fields rendered
     * as empty strings. A null template result fails through the non-null assertion.
     */
    private fun renderSetUpMethod(
        configurationFolderName: String,
        testClassName: String,
        mapperClassFullName: String,
        platform: String,
        supportMybatisPlus: Boolean,
        supportMybatisFlex: Boolean,
        configuration: TestConfiguration?,
        xmlFolders: List<String>
    ): String {
        val params = mutableMapOf<String, Any>(
            "configurationFolderName" to configurationFolderName,
            "testClassName" to testClassName,
            "mapperClassFullName" to mapperClassFullName,
            "useMybatisPlus3" to supportMybatisPlus,
            "useMybatisFlex" to supportMybatisFlex,
            "xmlFolders" to xmlFolders
        )
        if (configuration != null) {
            params["url"] = configuration.url ?: ""
            params["userName"] = configuration.userName ?: ""
            params["password"] = configuration.password ?: ""
            params["driver"] = configuration.driverClass ?: ""
        }
        return if (platform == "Junit4") {
            TemplateRenderer.render("genTestCase/setUpMethod.ftl", params)!!
        } else {
            TemplateRenderer.render("genTestCase/setUpMethod_Junit5.ftl", params)!!
        }
    }

    /**
     * Null connection fields become empty strings so the template always receives every key. The
     * extra configuration text comes from the project profile, and the Flex flag is passed under
     * the key userMybatisFlex.
     */
    private fun renderMybatisConfig(
        configuration: TestConfiguration,
        xmlFolders: List<String>,
        useAnnotation: Boolean,
        mapperClasses: List<String>,
        typeAliasPackages: Set<String>,
        useMybatisFlex: Boolean
    ): String {
        val profile = ProjectSettingsService.getInstance(project).current.projectProfile
        val params = mutableMapOf<String, Any>(
            "jdbcDriver" to (configuration.driverClass ?: ""),
            "url" to (configuration.url ?: ""),
            "userName" to (configuration.userName ?: ""),
            "password" to (configuration.password ?: ""),
            "xmlFolders" to xmlFolders,
            "useAnnotation" to useAnnotation,
            "mapperClasses" to mapperClasses,
            "typeAliasPackages" to typeAliasPackages,
            "userMybatisFlex" to useMybatisFlex,
            "testAdditionalConfig" to profile.testcaseAdditionalConfiguration
        )
        return TemplateRenderer.render("genTestCase/mybatisConfig.ftl", params)
    }
}
