/*
 * Adds an editor intention, on a method of a MyBatis mapper, that generates a database-backed unit
 * test for that method. invoke runs outside a write action. It finds the enclosing method and
 * class, checks whether MyBatis-Plus and JUnit 5 are on the module classpath, collects mapper XML
 * paths or annotated mapper classes, and resolves the test module with its test source and
 * resource roots. If the module has no test resource root, it creates a "resources" one. Every
 * failure shows an error dialog through invokeLater and stops. On success the gathered values go
 * to generateTestCase on the event thread. That method writes a per-class MyBatis configuration
 * XML only when none exists, asking for connection settings in a dialog first. It then reuses or
 * creates the `<Class>Test` class, adds the setup method and static mapper field once, and adds a
 * template-rendered test method on every run.
 */
package com.lorveno.codegenerator.view

import com.lorveno.codegenerator.log.LoggerFactory
import com.lorveno.codegenerator.log.Logger2
import com.lorveno.codegenerator.dialog.TestConfigDialog
import com.lorveno.codegenerator.service.SqlFragmentService
import com.lorveno.codegenerator.validate.project.ProjectValidator
import com.lorveno.codegenerator.annotation.AnnotationRegistry
import com.lorveno.codegenerator.extension.sql.SqlExtension
import com.lorveno.codegenerator.freemarker.TemplateRenderer
import com.lorveno.codegenerator.mapper.CdataHelper
import com.lorveno.codegenerator.mapper.ClassResolver
import com.lorveno.codegenerator.mapper.ColumnListBuilder
import com.lorveno.codegenerator.mapper.ConfigWriter
import com.lorveno.codegenerator.mapper.IconProvider
import com.lorveno.codegenerator.mapper.MethodNameParser
import com.lorveno.codegenerator.mapper.init.MapperInit
import com.lorveno.codegenerator.myconfigurable.TestConfiguration
import com.lorveno.codegenerator.view.assign.PluginSettings
import com.lorveno.codegenerator.roots.ModuleFileFinder
import com.google.common.collect.Lists
import com.intellij.codeInsight.CodeInsightUtil
import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction
import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ContentEntry
import com.intellij.openapi.roots.JavaProjectRootsUtil
import com.intellij.openapi.roots.ModifiableRootModel
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.roots.SourceFolder
import com.intellij.openapi.roots.TestModuleProperties
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.Computable
import com.intellij.openapi.util.Iconable
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.JavaDirectoryService
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiPackage
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.codeStyle.JavaCodeStyleManager
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.PsiTypesUtil
import com.intellij.refactoring.PackageWrapper
import com.intellij.refactoring.util.RefactoringUtil
import com.intellij.util.concurrency.AppExecutorUtil
import org.jetbrains.annotations.Nls
import org.jetbrains.jps.model.java.JavaResourceRootType
import org.jetbrains.jps.model.java.JavaSourceRootType
import java.io.File
import java.util.Arrays
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.Callable
import java.util.function.Predicate
import java.util.stream.Collectors
import java.util.stream.Stream
import javax.swing.Icon

class GenerateMybatisTestCaseIntention : PsiElementBaseIntentionAction(), Iconable {


    /**
     * The flags are ignored, so the same plugin icon is returned in every context.
     */
    override fun getIcon(flags: Int): Icon {
        return IconProvider.getPluginIcon()
    }

    /**
     * This is an instance logger; the companion's generateTestCase reaches it through its
     * generatorInstance parameter.
     */
    private val log: Logger2 = LoggerFactory
            .getLogger(GenerateMybatisTestCaseIntention::class.java)

    /**
     * Nothing happens when the caret is not inside a method, or the element has no module. PSI is
     * read here, a background read action is awaited, and all UI and PSI writes are deferred to
     * the event thread.
     */
    override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
        if (!ProjectValidator.check(project)) {
            return
        }
        val psiMethod = PsiTreeUtil.getParentOfType<PsiMethod>(element, PsiMethod::class.java) ?: return
        // check use mybaits plus;
        var usingmp = false
        val targetModule = ModuleUtilCore.findModuleForPsiElement(element) ?: return
        val javaPsiFacade = JavaPsiFacade.getInstance(project)
        // MyBatis-Plus is assumed whenever BaseMapper resolves in the module's runtime scope,
        // excluding test classpath (false). This later adds the mapper class even without XML
        // files and sets useMybatisPlus3 in the setup template.
        val mpClass = javaPsiFacade.findClass("com.baomidou.mybatisplus.core.mapper.BaseMapper",
                GlobalSearchScope.moduleRuntimeScope(targetModule, false))
        if (mpClass != null) {
            usingmp = true
        }
        var usingJunit5 = false
        // This scope includes test dependencies (true), so a test-only junit-jupiter dependency
        // counts. A match overrides the configured test platform.
        val junit5Class = javaPsiFacade.findClass("org.junit.jupiter.api.Test",
                GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(targetModule, true))
        if (junit5Class != null) {
            usingJunit5 = true
        }

        val classes: PsiClass? = PsiTreeUtil.getParentOfType<PsiClass>(element, PsiClass::class.java)
        // The init call runs before the null checks, so it happens even when the intention then
        // returns.
        MapperInit.init()
        if (classes === null) {
            return
        }
        if (classes.qualifiedName == null) {
            return
        }
        var usingAnno = false
        val mapperClasses: ArrayList<String> = ArrayList()
        val annotationList = psiMethod.modifierList.applicableAnnotations
        if (annotationList.isNotEmpty()) {
            for (annotation in annotationList) {
                // The class name is added once per matching annotation, so a method with two
                // registered annotations contributes it twice.
                if (AnnotationRegistry.annotationNames.contains(annotation.qualifiedName)) {
                    usingAnno = true
                    mapperClasses.add(classes.qualifiedName!!)
                }
            }
        }
        val exitedXmlFolder: ArrayList<String> = ArrayList()
        // Three outcomes follow. With no XML, no annotation and no MyBatis-Plus, the action fails.
        // With no XML but MyBatis-Plus, the mapper class is registered directly. Otherwise, the
        // XML files found drive the configuration.
        val files = CdataHelper.findXmlFiles(psiMethod, project, classes.qualifiedName!!)
        if (files.isEmpty() && !usingAnno && !usingmp) {
            ApplicationManager.getApplication().invokeLater { showNoMybatisSqlError(project) }
            return
        } else {
            if (files.isEmpty() && usingmp) {
                mapperClasses.add(classes.qualifiedName!!)
            }
        }
        for (xmlFile in files) {
            val fileModule = ModuleUtilCore.findModuleForFile(xmlFile.virtualFile, project)
            val filePath = xmlFile.virtualFile.toString()
            // Only non-test source roots of the XML file's module are searched (false).
            val roots = ModuleRootManager.getInstance(fileModule!!).getSourceRootUrls(false)
            for (root in roots) {
                val index = filePath.indexOf(root)
                if (index != -1) {
                    val relativePath = filePath.substring(root.length + 1)
                    exitedXmlFolder.add(relativePath)
                    break
                }
            }
        }

        val results = java.util.ArrayList<Any>()
        // Statements from every registered SqlExtension are merged and passed to the configuration
        // dialog. The !! means each extension must return a non-null collection.
        val extensionPoint = SqlExtension.extensionPoint.extensions
        extensionPoint
                .map { it.collectStatements(project)!! }.forEach { result -> results.addAll(result) }

        val resolveMapperClasses = ClassResolver.resolveMapperClasses(project)
        // The fragment lookup runs as a non-blocking read action on the application pool. The
        // get() call blocks this thread until it finishes, and the set later becomes
        // typeAliasPackages in the configuration.
        val nonBlockingReadAction = ReadAction.nonBlocking(Callable { findSqlFragments(project, element) })
        val sfs = nonBlockingReadAction.submit(AppExecutorUtil.getAppExecutorService()).get()
        val params = PluginSettings.getInstance(project)
        val databaseInfos = params.state!!.databaseInfos
        val psiDirectory = element.containingFile.containingDirectory
        val psiDirectoryService = JavaDirectoryService.getInstance()
        // The package is null when the source file is not under a source root, so the test package
        // could not be mirrored.
        val aPackage = psiDirectoryService.getPackage(psiDirectory)
        if (aPackage == null) {
            ApplicationManager.getApplication().invokeLater { showNoSourceRootError(project) }
            return
        }
        PropertiesComponent.getInstance(project)
        // may have different module;
        val testModule = resolveTargetModule(project, targetModule)
        if (testModule == null) {
            ApplicationManager.getApplication().invokeLater {
                showNoTestRootError(project)
            }
            return
        }
        // get testRoot
        val testSourceRoots = ModuleFileFinder.findSourceRoots(testModule)
        if (testSourceRoots.isEmpty()) {
            ApplicationManager.getApplication().invokeLater {
                showNoTestJavaFolderError(project)
            }
            return
        }
        // A failed folder creation returns from invoke itself, because this is a non-local return
        // from the inline ifEmpty lambda.
        val testResourceRoots = ModuleFileFinder.findResourceRoots(testModule).ifEmpty {
            val createTestResourceFolder = addTestSourceFolder("resources", testModule)
            if (createTestResourceFolder) {
                ModuleFileFinder.findResourceRoots(testModule)
            } else {
                ApplicationManager.getApplication().invokeLater {
                    showNoTestResourcesError(project)
                }
                return
            }
        }
        // This deferral is needed because generateTestCase shows a modal dialog and edits PSI,
        // which must happen on the event thread. Everything computed above is captured by the
        // lambda.
        ApplicationManager.getApplication().invokeLater {
            generateTestCase(testResourceRoots, project, classes, results, resolveMapperClasses, this@GenerateMybatisTestCaseIntention,
                    exitedXmlFolder, usingAnno, mapperClasses, sfs, aPackage, psiDirectoryService, usingJunit5, usingmp, psiMethod, testSourceRoots)
        }
    }

    /**
     * The folder goes next to the first test source root when one exists: /p/src/test/java gives
     * /p/src/test/resources. Otherwise it goes directly under the first content root, for example
     * /p/resources. It returns false, without committing, when no content entry contains the
     * folder.
     */
    fun addTestSourceFolder(
            name: String,
            testTargetModule: Module,
    ): Boolean {
        val moduleRootManager = ModuleRootManager.getInstance(testTargetModule)
        val modifiableRootModel = moduleRootManager.modifiableModel
        var testRoot: File? = null
        // 如果有test/java目录，就以它的父目录为root目录
        testRoot = if (modifiableRootModel.getSourceRoots(JavaSourceRootType.TEST_SOURCE).size > 0) {
            File(modifiableRootModel.getSourceRoots(JavaSourceRootType.TEST_SOURCE)[0].parent.canonicalPath, name)
        } else {
            File(modifiableRootModel.contentRoots[0].canonicalPath, name)
        }
        if (!testRoot.exists()) {
            testRoot.mkdirs()
        }
        // The refresh is needed so the virtual file system sees a directory that mkdirs may have
        // just created. The !! assumes the lookup succeeds.
        val testRootVf = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(testRoot)
        val entry = findContentEntry(testRootVf!!, modifiableRootModel)
        if (entry != null) {
            // The folder is registered with the test-resource type, which is why
            // ModuleFileFinder.findResourceRoots is queried again afterwards.
            entry.addSourceFolder(testRootVf, JavaResourceRootType.TEST_RESOURCE)
            ApplicationManager.getApplication().runWriteAction {
                commitModel(modifiableRootModel, testTargetModule)
            }
            return true
        }
        return false
    }

    /**
     * This returns the first content entry whose URL equals or is an ancestor of the file's URL,
     * or null if there is none.
     */
    private fun findContentEntry(file: VirtualFile, model: ModifiableRootModel): ContentEntry? {
        for (entry in model.contentEntries) {
            if (VfsUtilCore.isEqualOrAncestor(entry.url, file.url)) {
                return entry
            }
        }
        return null
    }

    companion object {
        fun getInsertIntoPrefix(): String {
            return insertIntoPrefix
        }

        fun getTitle(): String {
            return title
        }


        /**
         * This is called only inside the non-blocking read action started by invoke.
         */
        private fun findSqlFragments(project: Project, element: PsiElement): Set<String> {
            val service = SqlFragmentService.getInstance(project)
            return service.findFragments(element)
        }

        /**
         * The title serves as both the intention text and its family name.
         */
        private val title = "Generate mybatis testcase"

        private val insertIntoPrefix = "insert into"

        private val sqlLog: Logger2 = LoggerFactory.getLogger(SqlLogHolder::class.java)

        /**
         * These error dialogs are always reached through invokeLater from invoke, so they open on
         * the event thread.
         */
        private fun showNoSourceRootError(project: Project) {
            Messages.showErrorDialog(project, "please set your file to source root", "src package is empty")
        }

        private fun showNoMybatisSqlError(project: Project) {
            Messages.showErrorDialog(project, "cant't find xml file or mybatis annotation for current method",
                    "error no mybatis sql found")
        }

        private fun showNoTestRootError(project: Project) {
            Messages.showErrorDialog(project, "please create testRoot for current module", "testRoot not found")
        }

        private fun showNoTestJavaFolderError(project: Project) {
            Messages.showErrorDialog(project, "please create test java folder for current module", "testRoot not found")
        }

        private fun showNoTestResourcesError(project: Project) {
            Messages.showErrorDialog(project, "please create test resources folder for current module", "testResourceRoot not found")
        }

        /**
         * ConfigWriter writes with java.io, so the virtual file system must be refreshed. The
         * refresh is synchronous and non-recursive (false, false).
         */
        private fun refreshFile(configFile: File) {
            val localFileSystem = LocalFileSystem.getInstance()
            val file = localFileSystem.refreshAndFindFileByIoFile(configFile)
            file?.refresh(false, false)
        }

        /**
         * Only the first root is used, and directories are created for each package segment
         * missing under it. This must run inside a write command.
         */
        private fun createTestPackageDirectory(wrapper: PackageWrapper, srcRoot: List<VirtualFile>): PsiDirectory {
            return RefactoringUtil.createPackageDirectoryInSourceRoot(wrapper, srcRoot[0])
        }
        /**
         * These add PSI without any reformatting and must run inside a write command.
         */
        private fun addFieldToClass(pc: PsiClass, field: PsiField): PsiElement {
            return pc.add(field)
        }

        private fun addMethodToClass(pc: PsiClass, method: PsiMethod): PsiElement {
            return pc.add(method)
        }

        /**
         * The whole class is reformatted, then fully qualified references are shortened. For
         * example, the static field "com.x.UserMapper mapper" becomes "UserMapper mapper" with an
         * import. Because this runs after the field is added, it also tidies that field.
         */
        private fun addMethodAndFormat(pc: PsiClass, method: PsiMethod, project: Project): PsiElement {
            val element = pc.add(method)
            CodeStyleManager.getInstance(project).reformat(pc)
            return JavaCodeStyleManager.getInstance(project).shortenClassReferences(pc)
        }

        /**
         * This runs on the event thread. Each PSI change goes through its own WriteCommandAction,
         * because the intention does not start in a write action.
         */
        private fun generateTestCase(
                testResourceRoots: List<VirtualFile>,
                project: Project,
                pc: PsiClass,
                sqlExtensionResults: java.util.ArrayList<Any>,
                resolveMapperClasses: java.util.ArrayList<Any>,
                generatorInstance: GenerateMybatisTestCaseIntention,
                exitedXmlFolder: ArrayList<String>,
                usingAnno: Boolean,
                mapperClasses: ArrayList<String>,
                sfs: Set<String>,
                aPackage: PsiPackage,
                psiDirectoryService: JavaDirectoryService,
                usingJunit5: Boolean,
                usingMybatisPlus: Boolean,
                method: PsiMethod,
                testSourceRoots: List<VirtualFile>
        ) {
            if (testResourceRoots.isEmpty()) {
                Messages.showErrorDialog(project, "please create test resources folder for current module", "testResourceRoot not found")
                return
            }
            // The configuration file path is built from the first test resource root and the class
            // name. For UserMapper under /p/src/test/resources it is
            // /p/src/test/resources/mybatisTestConfiguration/UserMapperTestConfiguration.xml.
            val firstConfig = testResourceRoots[0]
            val configFileName = pc.name + "TestConfiguration.xml"
            val configFilePath = "mybatisTestConfiguration/$configFileName"
            val configFile = File(firstConfig.path + "/" + configFilePath)
            val dialog = TestConfigDialog(project, sqlExtensionResults, resolveMapperClasses)
            // An existing configuration file is reused without showing the dialog, so changing
            // connection settings means removing that file first. Cancelling the dialog ends
            // generation before any test code is touched.
            if (!configFile.exists()) {
                val ok = dialog.showAndGet()
                if (!ok) {
                    return
                }
                val configuration = dialog.getConfiguration()!!

                val configString: String = generatorInstance.buildMybatisConfig(configuration, exitedXmlFolder, project, usingAnno, mapperClasses, sfs)
                        .replace("&", "&amp;")
                ConfigWriter.write(configFile.path, Lists.newArrayList(configString), configFileName)
                // The refresh waits until indexing is over (smart mode), so the new file is picked
                // up once the IDE can index it.
                DumbService.getInstance(project).smartInvokeLater {
                    refreshFile(configFile)  // 通知 IDEA 重新加载文件
                }
            }

            val psiManager = PsiManager.getInstance(project)

            val packageWrapper = PackageWrapper(psiManager, aPackage.qualifiedName)
            var psiPackage: PsiDirectory = WriteCommandAction.runWriteCommandAction(project, Computable<PsiDirectory> {
                return@Computable createTestPackageDirectory(packageWrapper, testSourceRoots)
            })
            val testClassName = pc.name + "Test"

            // create testClass
            var testClass = psiDirectoryService.getClasses(psiPackage).filter { it.name == testClassName }.lastOrNull()
            if (testClass == null) {
                testClass = WriteCommandAction.runWriteCommandAction(project, Computable<PsiClass> {
                    return@Computable psiDirectoryService.createClass(psiPackage, testClassName)
                })
            }
            // The new or existing test class is opened in the editor before code is added.
            CodeInsightUtil.positionCursor(project, testClass.containingFile, testClass)

            // create setup method
            val elementFactory = JavaPsiFacade.getInstance(project).elementFactory
            val javaElementFactory = elementFactory
            // Presence of the setup method is judged only by the name setUpMybatisDatabase. Unless
            // the setup template declares that name, a new setup method is added on each run.
            val setUpMethodAdded = testClass.methods.any { it.name == "setUpMybatisDatabase" }
            val projectProfile = PluginSettings.getInstance(project).state.projectProfile
            var testCasePlatForm = projectProfile.testCasePlatForm
            // Any platform value other than exactly "Junit4" selects the JUnit 5 templates, both
            // here and in buildSetUpMethod.
            if (usingJunit5) {
                testCasePlatForm = "Junit5"
            }
            if (!setUpMethodAdded) {
                // set up method
                val setUpTest = generatorInstance.buildSetUpMethod(configFilePath, testClassName, pc.qualifiedName!!, testCasePlatForm, usingMybatisPlus)
                val createdSetUpMethod = javaElementFactory.createMethodFromText(setUpTest, testClass)
                WriteCommandAction.runWriteCommandAction(project, Computable<PsiElement> {
                    return@Computable addMethodToClass(testClass, createdSetUpMethod)
                })
            }
            var mapperFieldAdded = false
            for (testClassField in testClass.fields) {
                val resolvedClass = PsiTypesUtil.getPsiClass(testClassField.type)
                // The field counts as present only when it is named mapper and its type resolves
                // to the same qualified name as the mapper class.
                if (testClassField.name == "mapper" && resolvedClass != null && resolvedClass.qualifiedName != null && resolvedClass.qualifiedName == pc.qualifiedName) {
                    mapperFieldAdded = true
                    break;
                }
            }
            if (!mapperFieldAdded) {
                // modify code to add field
                val mapperField = javaElementFactory.createFieldFromText(
                        "private static ${pc.qualifiedName} mapper;", testClass)
                WriteCommandAction.runWriteCommandAction(project, Computable<PsiElement> {
                    return@Computable addFieldToClass(testClass, mapperField)
                })
            }
            // A new test method is added on every run, even if one already exists for this mapper
            // method. Its template data is only the method name and its upperFirst form.
            val hashMap = LinkedHashMap<String, Any>()
            val methodNameFirstUpper = ColumnListBuilder.upperFirst(method.name)
            hashMap["methodNameFirstUpper"] = methodNameFirstUpper
            hashMap["methodName"] = method.name


            val testClassFtl = if (testCasePlatForm == "Junit4") {
                TemplateRenderer.render("genTestCase/testClass.ftl", hashMap)
            } else {
                TemplateRenderer.render("genTestCase/testClass_JUnit5.ftl", hashMap)
            }
            val testMethod = javaElementFactory.createMethodFromText(testClassFtl, testClass)
            WriteCommandAction.runWriteCommandAction(project, Computable<PsiElement> {
                return@Computable addMethodAndFormat(testClass, testMethod, project)
            })
            generatorInstance.log.info("using add mybatis test case for class")
        }


        /**
         * The caller wraps this in a write action, which commit requires. Saving the project then
         * persists the new test-resource folder.
         */
        private fun commitModel(modifiableRootModel: ModifiableRootModel, testTargetModule: Module) {
            modifiableRootModel.commit()
            testTargetModule.project.save()
        }

    }


    /**
     * Availability depends only on ClassResolver.findTarget; the project and editor are not
     * consulted.
     */
    override fun isAvailable(project: Project, editor: Editor, e: PsiElement): Boolean {
        val target = ClassResolver.findTarget(e)
        if (!target.isValid) {
            return false
        }
        return true
    }

    /**
     * This walks back over siblings whose text is exactly "", "\n" or " ". A sibling such as "\n
     * " is not skipped. It returns the first remaining sibling only when its lowercased text
     * parses as valid.
     */
    private fun findPrecedingKeyword(e: PsiElement): PsiElement? {
        var sibling = e.prevSibling
        while (sibling != null && isBlankText(sibling.text)) {
            sibling = sibling.prevSibling
        }
        var result: PsiElement? = null
        if (sibling != null) {
            if (MethodNameParser.parse(sibling.text.toLowerCase())
                            .isValid) {
                result = sibling
            }
        }
        return result
    }

    /**
     * The value is false because invoke waits on a background read action and shows dialogs.
     * Writes are wrapped individually instead.
     */
    override fun startInWriteAction(): Boolean {
        return false
    }

    /**
     * Only these three exact strings count as blank. Mixed whitespace, tabs or multiple spaces do
     * not.
     */
    private fun isBlankText(str: String): Boolean {
        return "" == str || "\n" == str || " " == str
    }

    override fun getText(): String {
        return title
    }

    @Nls
    override fun getFamilyName(): String {
        return title
    }


    /**
     * A module whose TestModuleProperties names this one as its production module wins first.
     * Failing that, when this module has no non-generated source folders, modules from
     * collectModulesDependsOn are checked. One is chosen only if exactly one of them has source
     * folders; limit(2) is enough to tell one from many. Otherwise the module itself is returned.
     */
    private fun resolveTargetModule(project: Project, module: Module): Module? {
        val testModuleProperties = ModuleManager.getInstance(project).modules
        testModuleProperties.forEach {
            val testModuleProperties = TestModuleProperties.getInstance(it)
            if (module == testModuleProperties.productionModule) {
                return it
            }
        }
        if (collectSourceFolderNames(module).isEmpty()) {
            val modules = HashSet<Module?>()
            ModuleUtilCore.collectModulesDependsOn(module, modules)
            modules.remove(module)
            val list = modules.stream()
                    .filter { m: Module? -> !collectSourceFolderNames(m!!).isEmpty() }
                    .limit(2)
                    .collect(Collectors.toList())
            if (list.size == 1) {
                return list.get(0)
            }
        }
        return module
    }

    /**
     * These are the URLs of all non-generated source folders of every type, tests and resources
     * included. Only emptiness is checked by callers.
     */
    private fun collectSourceFolderNames(module: Module): List<String> {
        return streamSourceFolders(module)
                .map { folder: SourceFolder -> folder.url }
                .collect(Collectors.toList())
    }

    private fun streamSourceFolders(module: Module): Stream<SourceFolder> {
        val contentEntries = Arrays.stream(ModuleRootManager.getInstance(module).contentEntries)
        return contentEntries
                .flatMap { entry -> Arrays.stream(entry.sourceFolders) }
                .filter(isGeneratedSourceFolder().negate())
    }

    private fun isGeneratedSourceFolder(): Predicate<SourceFolder> {
        return Predicate { folder: SourceFolder -> JavaProjectRootsUtil.isForGeneratedSources(folder) }
    }


    /**
     * configurationFolderName actually receives the relative file path, such as
     * "mybatisTestConfiguration/UserMapperTestConfiguration.xml". The template is chosen by the
     * same "Junit4" rule as the test method.
     */
    private fun buildSetUpMethod(configurationFolderName: String, testClassName: String, mapperClassName: String, testCasePlatForm: String, usingmp: Boolean): String {
        val hashMap = LinkedHashMap<String, Any>()
        hashMap["configurationFolderName"] = configurationFolderName
        hashMap["testClassName"] = testClassName
        hashMap["mapperClassFullName"] = mapperClassName
        hashMap["useMybatisPlus3"] = usingmp
        return if (testCasePlatForm == "Junit4") {
            TemplateRenderer.render("genTestCase/setUpMethod.ftl", hashMap)
        } else {
            TemplateRenderer.render("genTestCase/setUpMethod_Junit5.ftl", hashMap)
        }
    }

    /**
     * The userName and password must be non-null, or the !! throws before rendering. midpaths
     * holds the relative XML file paths computed in invoke, and the result is &-escaped by the
     * caller.
     */
    private fun buildMybatisConfig(
            configuration: TestConfiguration, midpaths: List<String>, project: Project, usingAnno: Boolean, mapperClasses: List<String>,
            sfs: Set<String>
    ): String {
        val hashMap = LinkedHashMap<String, Any>()
        hashMap["jdbcDriver"] = configuration.getDriverClass()
        hashMap["url"] = configuration.getUrl()
        hashMap["userName"] = configuration.getUserName()!!
        hashMap["password"] = configuration.getPassword()!!
        hashMap["xmlFolders"] = midpaths
        hashMap["useAnnotation"] = usingAnno
        hashMap["mapperClasses"] = mapperClasses
        hashMap["typeAliasPackages"] = sfs

        val projectProfile = PluginSettings.getInstance(project).state.projectProfile
        // Extra configuration text from the project profile is handed to the template unchanged.
        hashMap["testAdditionalConfig"] = projectProfile.testcaseAdditionalConfiguration
        return TemplateRenderer.render("genTestCase/mybatisConfig.ftl", hashMap)
    }

}
