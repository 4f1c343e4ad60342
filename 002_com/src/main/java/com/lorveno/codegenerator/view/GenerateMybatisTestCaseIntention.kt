/*
 * Adds an editor intention that generates a JUnit test class for a MyBatis mapper, offered on
 * SQL-related elements or on the header of a mapper interface that extends a mybatisplus or
 * mybatis-flex BaseMapper. invoke runs outside a write action and does several things in turn: it
 * resolves the enclosing class and method, and detects mybatisplus, mybatis-flex and JUnit 5 on
 * the module classpath. It also gathers mapper XML files, alias packages and test roots, and
 * reports any missing piece through an error dialog queued on the UI thread. It then queues
 * generateTestClass, which writes or reuses a per-mapper MyBatis configuration XML and finds or
 * creates the test class. It adds a setup method, a static mapper field and a test method rendered
 * from FreeMarker templates. Values pass between these steps through Ref holders, not instance
 * fields.
 */
package com.lorveno.codegenerator.view

import com.lorveno.codegenerator.alias.TypeAliasResolver
import com.lorveno.codegenerator.dialog.TestConfigurationDialog
import com.lorveno.codegenerator.ext.parser.MybatisAnnoParser
import com.lorveno.codegenerator.freemarker.TemplateRenderer
import com.lorveno.codegenerator.access.guard.ActionGuard
import com.lorveno.codegenerator.log.LoggerFactory
import com.lorveno.codegenerator.mybatis.MybatisAnnotations
import com.lorveno.codegenerator.myconfigurable.TestConfiguration
import com.lorveno.codegenerator.roots.TestRootFinder
import com.lorveno.codegenerator.util.GeneratedFileWriter
import com.lorveno.codegenerator.util.MapperFileFinder
import com.lorveno.codegenerator.ai.MethodCallBuilder
import com.lorveno.codegenerator.util.MybatisPsiUtil
import com.lorveno.codegenerator.ai.NameUtils
import com.lorveno.codegenerator.util.PluginIcons
import com.lorveno.codegenerator.util.SqlKeywordMatcher
import com.lorveno.codegenerator.util.startup.StartupSupport
import com.lorveno.codegenerator.datasource.ProjectDatasourceService
import com.google.common.collect.Lists
import com.intellij.codeInsight.CodeInsightUtil
import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction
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
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.JavaDirectoryService
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiAnnotation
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
import java.io.File
import java.util.ArrayList
import java.util.Arrays
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.Callable
import java.util.stream.Collectors
import java.util.stream.Stream
import javax.swing.Icon
import kotlin.jvm.internal.Ref
import org.jetbrains.jps.model.java.JavaResourceRootType
import org.jetbrains.jps.model.java.JavaSourceRootType
import org.jetbrains.concurrency.CancellablePromise

/**
 * startInWriteAction returns false, so invoke can wait on a background read action and open its
 * own write commands. Each PSI change is made inside those write commands.
 */
class GenerateMybatisTestCaseIntention : PsiElementBaseIntentionAction(), Iconable {
    private val logger = LoggerFactory.getLogger(GenerateMybatisTestCaseIntention::class.java)

    companion object {
        // Serves as both the displayed text and the family name of the intention.
        val intentionText = "Generate mybatis testcase"
        val insertIntoPrefix = "insert into"

        private val classLogger = LoggerFactory.getLogger(LogTarget::class.java)

        // invoke calls this and the other error helpers through invokeLater, so the dialogs open
        // on the UI thread after invoke has returned.
        private fun showNoSqlFoundError(project: Project) {
            Messages.showErrorDialog(project, "cant't find xml file or mybatis annotation for current method", "error no mybatis sql found")
        }

        // Returns the type-alias packages that TypeAliasResolver finds for the element. invoke
        // runs this as a non-blocking read action, and the resulting set becomes typeAliasPackages
        // in the rendered configuration XML.
        private fun findSqlElements(project: Project, element: PsiElement): Set<String> {
            return TypeAliasResolver.getInstance(project).resolveAliasPackages(element)
        }

        private fun showSrcPackageEmptyError(project: Project) {
            Messages.showErrorDialog(project, "please set your file to source root", "src package is empty")
        }

        private fun showTestRootNotFoundError(project: Project) {
            Messages.showErrorDialog(project, "please create testRoot for current module", "testRoot not found")
        }

        private fun showTestJavaFolderNotFoundError(project: Project) {
            Messages.showErrorDialog(project, "please create test java folder for current module", "testRoot not found")
        }

        private fun showTestResourceNotFoundError(project: Project) {
            Messages.showErrorDialog(project, "please create test resources folder for current module",
                "testResourceRoot not found")
        }

        // The configuration XML is written with java.io rather than through the VFS, so this
        // refresh makes the IDE see the new or changed file.
        private fun refreshFile(file: File) {
            val virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file)
            virtualFile?.refresh(false, false)
        }

        // Uses only the first test source root; invoke returns early when the list is empty, so
        // index 0 exists here. The call creates the package directories if they are absent.
        private fun createPackageDirectory(packageWrapper: PackageWrapper, testSourceRoots: List<VirtualFile>): PsiDirectory {
            return RefactoringUtil.createPackageDirectoryInSourceRoot(packageWrapper, testSourceRoots[0])
        }

        // Each insertion runs in its own write command, which makes it a separate undoable step.
        // The class is read from the Ref when the command runs.
        private fun addMethod(project: Project, testClass: Ref.ObjectRef<PsiClass>, method: PsiMethod) {
            WriteCommandAction.runWriteCommandAction(project, Computable { testClass.element.add(method) })
        }

        private fun addField(project: Project, testClass: Ref.ObjectRef<PsiClass>, field: PsiField) {
            WriteCommandAction.runWriteCommandAction(project, Computable { testClass.element.add(field) })
        }

        // Reformats the whole class and turns fully qualified names into imports, for example the
        // qualified type in the mapper field declaration. Because the smart-mode callbacks are
        // queued in order (setup method, field, test method), this runs after the other insertions
        // and also tidies them.
        private fun addMethodAndReformat(project: Project, testClass: Ref.ObjectRef<PsiClass>, method: PsiMethod) {
            WriteCommandAction.runWriteCommandAction(project, Computable {
                testClass.element.add(method)
                CodeStyleManager.getInstance(project).reformat(testClass.element)
                JavaCodeStyleManager.getInstance(project).shortenClassReferences(testClass.element)
            })
        }

        // Runs on the UI thread, queued by invoke. The Ref parameters carry values that invoke
        // computed. method is null when the intention was invoked on a mapper interface header
        // rather than inside a method, and then no test method is added.
        private fun generateTestClass(testResources: Ref.ObjectRef<List<VirtualFile>>, project: Project, mapperClass: PsiClass,
                                      allXmlFiles: List<String>, allAliasPackages: ArrayList<String>,
                                      addMybatisFlexSupport: Ref.BooleanRef, intention: GenerateMybatisTestCaseIntention,
                                      testConfigFiles: List<String>, hasMybatisAnno: Ref.BooleanRef,
                                      annotatedClass: Ref.ObjectRef<MutableList<String>>, sqlElements: Ref.ObjectRef<Set<String>>,
                                      srcPackage: Ref.ObjectRef<PsiPackage?>, directoryService: JavaDirectoryService,
                                      useJUnitPlatForm: Ref.BooleanRef, addMybatis3Support: Ref.BooleanRef,
                                      method: PsiMethod?, testSourceRoots: List<VirtualFile>) {
            // invoke already creates or checks this folder, but an empty list is checked again
            // before index 0 is read.
            if (testResources.element.size == 0) {
                Messages.showErrorDialog(project, "please create test resources folder for current module",
                    "testResourceRoot not found")
                return
            }
            val resourceRoot = testResources.element[0]
            // For a mapper named UserMapper this resolves to <first test resource
            // root>/mybatisTestConfiguration/UserMapperTestConfiguration.xml. configRelativePath
            // is also what the setup method template receives.
            val configFileName = mapperClass.name + "TestConfiguration.xml"
            val configRelativePath = "mybatisTestConfiguration/" + configFileName
            val configFile = File(resourceRoot.path + "/" + configRelativePath)
            val dialog = TestConfigurationDialog(project, allXmlFiles, allAliasPackages)
            var testConfiguration: TestConfiguration? = null
            // An existing file is reused without showing the dialog, except under mybatis-flex. In
            // the flex case the dialog is always shown and no XML file is written.
            if (configFile.exists() && !addMybatisFlexSupport.element) {
                // reuse the connection settings of the existing configuration file
                try {
                    val configText = configFile.readText()
                    // Each pattern needs the name attribute directly before value, separated by
                    // whitespace, and captures the quoted value as written. For example, <property
                    // name="url" value="jdbc:h2:mem:t"/> yields jdbc:h2:mem:t, while a value
                    // containing an escaped &amp; keeps the escape.
                    val url = Regex("name=\"url\"\\s+value=\"([^\"]+)\"").find(configText)?.groupValues?.get(1)
                    val userName = Regex("name=\"username\"\\s+value=\"([^\"]+)\"").find(configText)?.groupValues?.get(1)
                    val password = Regex("name=\"password\"\\s+value=\"([^\"]+)\"").find(configText)?.groupValues?.get(1)
                    val driver = Regex("name=\"driver\"\\s+value=\"([^\"]+)\"").find(configText)?.groupValues?.get(1)
                    // All four values must be found. If any is missing, or reading the file
                    // throws, testConfiguration stays null and the setup method is rendered
                    // without connection parameters.
                    if (url != null && userName != null && password != null && driver != null) {
                        testConfiguration = TestConfiguration()
                        testConfiguration.url = url
                        testConfiguration.userName = userName
                        testConfiguration.password = password
                        testConfiguration.driverClass = driver
                    }
                } catch (e: Exception) {
                }
            } else {
                // Cancelling the dialog ends generation before any file or class is touched.
                if (!dialog.showAndGet()) {
                    return
                }
                testConfiguration = dialog.getTestConfiguration()
                // Only the non-flex path writes a configuration XML. With mybatis-flex the
                // connection settings reach the generated code solely through renderSetUpMethod.
                if (!addMybatisFlexSupport.element) {
                    // escape ampersands so the generated xml stays valid
                    val configContent = intention.renderMybatisConfig(testConfiguration, testConfigFiles, project,
                        hasMybatisAnno.element, annotatedClass.element, sqlElements.element,
                        addMybatisFlexSupport.element).replace("&", "&amp;")
                    // The refresh is deferred with smartInvokeLater, so it runs once indexing has
                    // finished.
                    GeneratedFileWriter.write(configFile.path, Lists.newArrayList(configContent), configFileName)
                    DumbService.getInstance(project).smartInvokeLater { refreshFile(configFile) }
                }
            }
            val psiManager = PsiManager.getInstance(project)
            // invoke returns early when the package is null, so the non-null assertion holds here.
            // The test class mirrors the mapper's package name under the first test source root.
            val packageName = srcPackage.element!!.qualifiedName
            val packageWrapper = PackageWrapper(psiManager, packageName)
            val testDirectory = WriteCommandAction.runWriteCommandAction(project,
                Computable { createPackageDirectory(packageWrapper, testSourceRoots) })
            val testClassName = mapperClass.name + "Test"
            val classes = directoryService.getClasses(testDirectory)
            val testClass: Ref.ObjectRef<PsiClass> = Ref.ObjectRef()
            for (psiClass in classes) {
                // A case-sensitive name comparison. If several classes match, the last one in the
                // array is kept.
                if (psiClass.name.equals(testClassName, false)) {
                    testClass.element = psiClass
                }
            }
            if (testClass.element == null) {
                testClass.element = WriteCommandAction.runWriteCommandAction(project,
                    Computable { directoryService.createClass(testDirectory, testClassName) })
            }
            // Opens the test class in the editor before the deferred insertions land in it.
            CodeInsightUtil.positionCursor(project, testClass.element.containingFile, testClass.element)
            val factory = JavaPsiFacade.getInstance(project).elementFactory
            // An existing setup method is detected by name only and left unchanged, so running the
            // intention again for another method adds no second setup method.
            var hasSetUpMethod = false
            for (existingMethod in testClass.element.methods) {
                if (existingMethod.name.equals("setUpMybatisDatabase")) {
                    hasSetUpMethod = true
                    break
                }
            }
            // The platform setting from the project profile is overridden with Junit5 whenever the
            // JUnit Jupiter Test annotation was found on the module classpath.
            val projectProfile = ProjectDatasourceService.getInstance(project).state.projectProfile
            var testCasePlatForm = projectProfile.testCasePlatForm
            if (useJUnitPlatForm.element) {
                testCasePlatForm = "Junit5"
            }
            if (!hasSetUpMethod) {
                // mapperClass.qualifiedName was checked for null in invoke before this was queued.
                val setUpMethod = factory.createMethodFromText(intention.renderSetUpMethod(configRelativePath, testClassName,
                    mapperClass.qualifiedName!!, testCasePlatForm, addMybatis3Support.element, addMybatisFlexSupport.element,
                    testConfiguration, testConfigFiles), testClass.element)
                // The method is created now but inserted only after indexing finishes. This
                // callback is queued before those for the field and the test method.
                DumbService.getInstance(project).smartInvokeLater { addMethod(project, testClass, setUpMethod) }
            }
            var hasMapperField = false
            // Only a field named mapper whose type resolves to this exact mapper class counts as
            // present. A mapper field of any other type does not prevent a new field from being
            // added.
            for (field in testClass.element.fields) {
                val fieldClass = PsiTypesUtil.getPsiClass(field.type)
                if (field.name.equals("mapper") && fieldClass != null && fieldClass.qualifiedName != null) {
                    val fieldClassName = fieldClass.qualifiedName!!
                    if (fieldClassName.equals(mapperClass.qualifiedName)) {
                        hasMapperField = true
                        break
                    }
                }
            }
            if (!hasMapperField) {
                // The declaration uses the fully qualified mapper name. addMethodAndReformat
                // shortens it only when a test method is added as well.
                val mapperField = factory.createFieldFromText("private static " + mapperClass.qualifiedName + " mapper;",
                    testClass.element)
                DumbService.getInstance(project).smartInvokeLater { addField(project, testClass, mapperField) }
            }
            if (method != null) {
                val params = LinkedHashMap<String, Any?>()
                params["methodNameFirstUpper"] = NameUtils.firstCharToUpper(method.name)
                params["methodName"] = method.name
                params["methodInvocation"] = MethodCallBuilder.buildCallStatement(method)
                // Only the exact string Junit4 selects the JUnit 4 template. Any other platform
                // value, including a null or differently cased one, falls through to the JUnit 5
                // template.
                val testMethod = if (testCasePlatForm.equals("Junit4"))
                    factory.createMethodFromText(TemplateRenderer.render("genTestCase/testClass.ftl", params), testClass.element)
                else
                    factory.createMethodFromText(TemplateRenderer.render("genTestCase/testClass_JUnit5.ftl", params), testClass.element)
                DumbService.getInstance(project).smartInvokeLater { addMethodAndReformat(project, testClass, testMethod) }
            }
            intention.logger.info("using add mybatis test case for class")
        }

        // Commits the root model changes and then saves the project. The caller wraps this in a
        // write action.
        private fun commitModel(modifiableModel: ModifiableRootModel, module: Module) {
            modifiableModel.commit()
            module.project.save()
        }

        private fun isGeneratedSourceFolder(folder: SourceFolder): Boolean {
            return JavaProjectRootsUtil.isForGeneratedSources(folder)
        }
    }

    // The served Iconable has no IconFlags annotation.
    override fun getIcon(flags: Int): Icon {
        // Supplies the icon shown next to the intention in the popup.
        return PluginIcons.testCaseIcon()
    }

    /**
     * Every early return before the final invokeLater leaves the project unchanged. Errors are
     * shown asynchronously, so invoke itself never blocks on a dialog.
     */
    override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
        if (!ActionGuard.canRun(project)) return
        // step1 find possible class.
        val parentOfType = PsiTreeUtil.getParentOfType(element, PsiClass::class.java)
        val parentOfType1 = PsiTreeUtil.getParentOfType(element, PsiMethod::class.java)
        val addMybatis3Support = Ref.BooleanRef()
        val module = ModuleUtilCore.findModuleForPsiElement(element) ?: return

        // Searches the module's runtime scope without tests. Finding this class marks the module
        // as a mybatisplus project.
        if (JavaPsiFacade.getInstance(project).findClass("com.baomidou.mybatisplus.core.mapper.BaseMapper", GlobalSearchScope.moduleRuntimeScope(module, false)) != null) {
            addMybatis3Support.element = true
        }

        val addMybatisFlexSupport = Ref.BooleanRef()

        if (JavaPsiFacade.getInstance(project).findClass("com.mybatisflex.core.BaseMapper", GlobalSearchScope.moduleRuntimeScope(module, false)) != null) {
            addMybatisFlexSupport.element = true
        }

        // Outside a method, generation continues only for BaseMapper-based projects, where the
        // setup and field alone are useful.
        if (parentOfType1 == null && !addMybatis3Support.element && !addMybatisFlexSupport.element) return

        val useJUnitPlatForm = Ref.BooleanRef()
        // This search includes test-scope dependencies, since JUnit is usually a test dependency.
        if (JavaPsiFacade.getInstance(project).findClass("org.junit.jupiter.api.Test", GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module, true)) != null) {
            useJUnitPlatForm.element = true
        }
        StartupSupport.ensureInitialized()
        if (parentOfType == null) return
        if (parentOfType.qualifiedName == null) return
        val hasMybatisAnno: Ref.BooleanRef = Ref.BooleanRef()
        val annotatedClass: Ref.ObjectRef<MutableList<String>> = Ref.ObjectRef()
        annotatedClass.element = ArrayList<String>()
        // Any applicable annotation listed in MybatisAnnotations.SQL_ANNOTATIONS marks the method
        // as annotation-mapped and records the class for the configuration's mapper list.
        if (parentOfType1 != null) {
            val modifierList = parentOfType1.modifierList
            val annotations: Array<PsiAnnotation> = modifierList.applicableAnnotations
            if (annotations.isNotEmpty()) {
                annotations.forEach { annotation: PsiAnnotation ->
                    if (MybatisAnnotations.SQL_ANNOTATIONS.contains(annotation.qualifiedName)) {
                        hasMybatisAnno.element = true
                        annotatedClass.element.add(parentOfType.qualifiedName!!)
                    }

                }
            }
        }
        // Mapper files are searched by the class's qualified name.
        val possibleAdfiles = MapperFileFinder.findMapperFiles(parentOfType, project, parentOfType.qualifiedName!!)
        // Fails only when none of the four SQL sources exists: mapper files, SQL annotations,
        // mybatisplus or mybatis-flex.
        if (possibleAdfiles.size == 0 && !hasMybatisAnno.element && !addMybatis3Support.element && !addMybatisFlexSupport.element) {
            ApplicationManager.getApplication().invokeLater({
                showNoSqlFoundError(project)
            })
            return
        }
        val xmlPossibleFiles = MapperFileFinder.filterXmlFiles(possibleAdfiles)
        val testConfigFiles = MapperFileFinder.findXmlFolders(project, xmlPossibleFiles)

        // Without XML files, or under a BaseMapper library, the mapper class has to be registered
        // by class. The contains check keeps the class from being listed twice by this step.
        if (possibleAdfiles.size == 0 || addMybatis3Support.element || addMybatisFlexSupport.element) {
            if (!annotatedClass.element.contains(parentOfType.qualifiedName!!)) {
                annotatedClass.element.add(parentOfType.qualifiedName!!)
            }
        }
        val allXmlFiles = ArrayList<String>()
        // Each registered MybatisAnnoParser extension contributes XML file entries for the
        // configuration dialog. A null result from an extension fails the non-null assertion.
        val extensions = MybatisAnnoParser.EP_NAME.extensions
        for (mybatisAnnoParser in extensions) {
            val sourcePrefixes = mybatisAnnoParser.findXmlFiles(project)
            allXmlFiles.addAll(sourcePrefixes!!)
        }
        val allAliasPackages = MybatisPsiUtil.collectAliasPackages(project)
        // Runs the alias lookup as a non-blocking read action on the application pool. get() then
        // waits for its result, so the remaining steps always see a completed set.
        val sqlElementsFuture: CancellablePromise<Set<String>> = ReadAction.nonBlocking(Callable {
            findSqlElements(project, element)
        }).submit(AppExecutorUtil.getAppExecutorService())
        val sqlElements: Ref.ObjectRef<Set<String>> = Ref.ObjectRef()
        sqlElements.element = sqlElementsFuture.get()

        val srcDirectory: PsiDirectory? = element.containingFile.containingDirectory
        val directoryService = JavaDirectoryService.getInstance()
        val srcPackage: Ref.ObjectRef<PsiPackage?> = Ref.ObjectRef()
        // Assumes the element sits in a file inside a directory. A directory outside any source
        // root yields a null package, which is handled below.
        srcPackage.element = directoryService.getPackage(srcDirectory!!)
        if (srcPackage.element == null) {
            ApplicationManager.getApplication().invokeLater({
                showSrcPackageEmptyError(project)
            })
            return
        }

        // May return the production module itself when no dedicated test module is found.
        val testRoot = findTestModule(project, module)

        if (testRoot == null) {
            ApplicationManager.getApplication().invokeLater({
                showTestRootNotFoundError(project)
            })
            return
        }

        val testSourceRoots = TestRootFinder.findTestSourceRoots(testRoot)

        if (testSourceRoots.isEmpty()) {
            ApplicationManager.getApplication().invokeLater({
                showTestJavaFolderNotFoundError(project)
            })
            return
        }
        // find resource folder to write xml files.
        val testResources: Ref.ObjectRef<List<VirtualFile>> = Ref.ObjectRef()
        // When the test module has no test resource root, a resources folder is created and
        // registered, and the roots are then queried again.
        testResources.element = TestRootFinder.findTestResourceRoots(testRoot)
        if (testResources.element.isEmpty()) {
            val resourceFile = ensureResourcesFolder("resources", testRoot)
            if (!resourceFile) {
                ApplicationManager.getApplication().invokeLater({
                    showTestResourceNotFoundError(project)
                });
                return
            } else {
                testResources.element = TestRootFinder.findTestResourceRoots(testRoot)
            }
        }

        // Generation is queued on the UI thread because it shows dialogs and runs write commands.
        ApplicationManager.getApplication().invokeLater({
            generateTestClass(testResources, project, parentOfType, allXmlFiles, allAliasPackages,
                addMybatisFlexSupport, this, testConfigFiles, hasMybatisAnno, annotatedClass, sqlElements,
                srcPackage, directoryService, useJUnitPlatForm, addMybatis3Support, parentOfType1, testSourceRoots)
        })

    }

    /**
     * Places the folder beside the first test source root, so a root at /m/src/test/java leads to
     * /m/src/test/resources. Without test source roots the folder goes under the first content
     * root. The folder is registered as a TEST_RESOURCE root in the content entry that contains
     * it, and the model is committed. The method returns false when no content entry contains the
     * folder.
     */
    fun ensureResourcesFolder(resourceFolder: String, module: Module): Boolean {

        val modifiableModel = ModuleRootManager.getInstance(module).modifiableModel

        val resourceIoFile: File =
            if (modifiableModel.getSourceRoots(JavaSourceRootType.TEST_SOURCE).size > 0) File(modifiableModel.getSourceRoots(JavaSourceRootType.TEST_SOURCE)[0].parent.canonicalPath, resourceFolder)
            else File(modifiableModel.contentRoots[0].canonicalPath, resourceFolder)

        if (!resourceIoFile.exists()) {
            resourceIoFile.mkdirs()
        }

        val fileManager = LocalFileSystem.getInstance()
        // Refreshing finds the directory just created with mkdirs. The non-null assertion relies
        // on that directory existing on disk.
        val resourceVFile = fileManager.refreshAndFindFileByIoFile(resourceIoFile)!!

        val contentEntry: ContentEntry? = findContentEntry(resourceVFile, modifiableModel)

        if (contentEntry != null) {
            contentEntry.addSourceFolder(resourceVFile, JavaResourceRootType.TEST_RESOURCE)
            val runnable = Runnable { commitModel(modifiableModel, module) }
            ApplicationManager.getApplication().runWriteAction(runnable)
            return true
        }
        return false

    }

    private fun findContentEntry(file: VirtualFile, modifiableModel: ModifiableRootModel): ContentEntry? {
        for (contentEntry in modifiableModel.contentEntries) {
            // The served VfsUtilCore has no isEqualOrAncestor for URLs; the same test on the URLs.
            if (file.url == contentEntry.url || file.url.startsWith(contentEntry.url.trimEnd('/') + "/")) {
                return contentEntry
            }
        }

        return null
    }

    /**
     * Fills the setup method template. Connection values are passed only when a configuration
     * exists, and null values become empty strings. Only the exact value Junit4 picks the JUnit 4
     * template.
     */
    private fun renderSetUpMethod(configurationFolderName: String, testClassName: String,
                                  mapperClassFullName: String, junitVersion: String, useMybatisPlus3: Boolean,
                                  useMybatisFlex: Boolean, testConfiguration: TestConfiguration?, xmlFolders: List<String>): String {

        val params = LinkedHashMap<String, Any?>()

        params["configurationFolderName"] = configurationFolderName
        params["testClassName"] = testClassName
        params["mapperClassFullName"] = mapperClassFullName
        params["useMybatisPlus3"] = useMybatisPlus3
        params["useMybatisFlex"] = useMybatisFlex
        params["xmlFolders"] = xmlFolders
        if (testConfiguration != null) {
            params["url"] = testConfiguration.url ?: ""
            params["userName"] = testConfiguration.userName ?: ""
            params["password"] = testConfiguration.password ?: ""
            params["driver"] = testConfiguration.driverClass ?: ""
        }

        if (junitVersion.equals("Junit4")) {
            return TemplateRenderer.render("genTestCase/setUpMethod.ftl", params)
        } else {
            return TemplateRenderer.render("genTestCase/setUpMethod_Junit5.ftl", params)
        }

    }

    /**
     * Fills the configuration XML template from the dialog values, the XML folders, the mapper
     * classes, the alias packages and any extra configuration text from the project profile.
     * userName and password must be non-null here, while driver and url are passed as they are.
     */
    private fun renderMybatisConfig(testConfiguration: TestConfiguration, srcXmlFolders: List<String>, project: Project, useAnnotation: Boolean,
                                    mapperClassFullName: List<String>, typeAliasPackages: Set<String>, useMybatisFlex: Boolean): String {
        val params = LinkedHashMap<String, Any?>()
        params["jdbcDriver"] = testConfiguration.driverClass
        params["url"] = testConfiguration.url
        params["userName"] = testConfiguration.userName!!
        params["password"] = testConfiguration.password!!
        params["xmlFolders"] = srcXmlFolders
        params["useAnnotation"] = useAnnotation
        params["mapperClasses"] = mapperClassFullName
        params["typeAliasPackages"] = typeAliasPackages
        params["userMybatisFlex"] = useMybatisFlex
        val configurationModel = ProjectDatasourceService.getInstance(project)
        val projectState = configurationModel.state
        val projectProfile = projectState.projectProfile
        params["testAdditionalConfig"] = projectProfile.testcaseAdditionalConfiguration
        return TemplateRenderer.render("genTestCase/mybatisConfig.ftl", params)
    }

    override fun getText(): String {
        return intentionText
    }

    /**
     * The first module declaring this one as its production module wins. Failing that, when the
     * production module has no non-generated source folders, the candidates are the other modules
     * that ModuleUtilCore.collectModulesDependsOn gathers for it. A single candidate with source
     * folders is used, and otherwise the production module is returned. limit(2) stops as soon as
     * one candidate can be told apart from several.
     */
    private fun findTestModule(project: Project, productionModule: Module): Module? {
        val moduleManager = ModuleManager.getInstance(project)
        for (module in moduleManager.modules) {
            if (productionModule.equals(TestModuleProperties.getInstance(module).productionModule)) {
                return module
            }
        }
        if (getSourceRootPaths(productionModule).isEmpty()) {
            val modulePath: MutableSet<Module> = HashSet()
            ModuleUtilCore.collectModulesDependsOn(productionModule, modulePath)
            modulePath.remove(productionModule)
            val modules = modulePath.stream().filter { module: Module -> !getSourceRootPaths(module).isEmpty() }.limit(2).collect(Collectors.toList())
            return if (modules.size == 1) modules[0] else productionModule
        }
        return productionModule
    }

    /**
     * Returns the URLs of the module's non-generated source folders across all content entries.
     * Callers use it only to test for emptiness.
     */
    private fun getSourceRootPaths(producitonModule: Module): List<String> {
        return streamNonGeneratedSourceFolders(producitonModule)
            .map { obj: SourceFolder -> obj.url }
            .collect(Collectors.toList())
    }

    private fun streamNonGeneratedSourceFolders(module: Module): Stream<SourceFolder> {
        return Arrays.stream(ModuleRootManager.getInstance(module).contentEntries)
            .flatMap { entry: ContentEntry -> Arrays.stream(entry.sourceFolders) }
            .filter { folder: SourceFolder -> !isGeneratedSourceFolder(folder) }
    }

    /**
     * Offered on a BaseMapper interface header, or wherever MybatisPsiUtil finds an SQL keyword
     * for the element.
     */
    override fun isAvailable(project: Project, editor: Editor, element: PsiElement): Boolean {
        if (isInMapperInterface(element)) return true
        return if (!MybatisPsiUtil.findSqlKeyword(element).isFound()) {
            false
        } else true
    }

    /**
     * Skips preceding siblings whose text is blank, then returns the first other sibling if its
     * lower-cased text matches an SQL keyword. It returns null otherwise.
     */
    private fun findPrevSiblingKeyword(element: PsiElement): PsiElement? {
        var prevSibling = element.prevSibling
        while (prevSibling != null && isBlankText(prevSibling.text)) {
            prevSibling = prevSibling.prevSibling
        }
        if (prevSibling != null) {
            val prevText = prevSibling.text.lowercase(Locale.getDefault())
            val find = SqlKeywordMatcher.match(prevText)
            if (find.isFound()) {
                return prevSibling
            }
        }
        return null
    }


    /**
     * Accepts only elements in an interface's header, that is, positioned before the opening
     * brace. The interface must also directly extend a type named BaseMapper that resolves to one
     * of the two supported qualified names. The short-name check comes first, so other types are
     * never resolved.
     */
    private fun isInMapperInterface(element: PsiElement): Boolean {
        val parentClass = PsiTreeUtil.getParentOfType(element, PsiClass::class.java, false) ?: return false
        if (!parentClass.isInterface)
            return false
        val lBrace: PsiElement? = parentClass.lBrace
        if (lBrace == null)
            return false
        if (element.textOffset >= lBrace.textOffset)
            return false
        for (psiClassType in parentClass.extendsListTypes) {
            val className = psiClassType.className
            if ("BaseMapper" == className) {
                val resolvedClass = psiClassType.resolve()
                if (resolvedClass != null) {
                    val qualifiedName = resolvedClass.qualifiedName
                    if ("com.mybatisflex.core.BaseMapper" == qualifiedName ||
                        "com.baomidou.mybatisplus.core.mapper.BaseMapper" == qualifiedName
                    ) {
                        return true
                    }
                }
            }
        }
        return false
    }

    override fun startInWriteAction(): Boolean {
        return false
    }

    /**
     * Only an empty string, a single newline or a single space counts as blank; for example, two
     * spaces or a tab do not.
     */
    private fun isBlankText(text: String): Boolean {
        return "" == text || "\n" == text || " " == text
    }

    override fun getFamilyName(): String {
        return intentionText
    }

}
