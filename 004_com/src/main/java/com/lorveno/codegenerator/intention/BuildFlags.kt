/*
 * Provides an editor intention that runs on a method inside a named class and gathers the inputs
 * needed to generate tests for it, then hands them to GenerateTestsRunnable on the UI thread.
 * invoke works as a pipeline of checks: plugin enabled, enclosing method, module and class,
 * related XML files or a target annotation, a Java package, a test module, test roots, and a test
 * source root. If a check fails, it either returns silently or posts a notifier through
 * invokeLater and stops. A missing test source root is created by createTestSourceFolder, which
 * edits and commits the module's root model. The companion decodes a string table once, and
 * titles, class lookups, folder names and template keys are all read from it.
 */
package com.lorveno.codegenerator.intention

import com.lorveno.codegenerator.checks.project.ProjectChecker
import com.lorveno.codegenerator.constants.AnnotationConstants
import com.lorveno.codegenerator.extension.provider.ProjectDataProvider
import com.lorveno.codegenerator.freemarker.TemplateUtil
import com.lorveno.codegenerator.intention.settings.ProjectSettings
import com.lorveno.codegenerator.logging.Logger
import com.lorveno.codegenerator.logging.LoggerFactory
import com.lorveno.codegenerator.myconfigurable.TestConfiguration
import com.lorveno.codegenerator.roots.TestRootFinder
import com.lorveno.codegenerator.service.ElementSetService
import com.lorveno.codegenerator.util.ElementChecker
import com.lorveno.codegenerator.util.MapperXmlFinder
import com.lorveno.codegenerator.util.PluginIcons
import com.lorveno.codegenerator.util.guard.ActionGuard
import com.google.common.collect.Lists
import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction
import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ContentEntry
import com.intellij.openapi.roots.JavaProjectRootsUtil
import com.intellij.openapi.roots.ModifiableRootModel
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.roots.SourceFolder
import com.intellij.openapi.roots.TestModuleProperties
import com.intellij.openapi.util.Iconable
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.JavaDirectoryService
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.searches.ClassInheritorsSearch
import com.intellij.psi.util.PsiTreeUtil
import java.io.File
import java.util.ArrayList
import java.util.Arrays
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.function.Predicate
import java.util.stream.Collectors
import java.util.stream.Stream
import javax.swing.Icon
import org.jetbrains.jps.model.java.JavaResourceRootType
import org.jetbrains.jps.model.java.JavaSourceRootType

/**
 * The text value serves as both the family name and the displayed text. Iconable lets the
 * intention show the plugin icon.
 */
class BuildFlags : PsiElementBaseIntentionAction(), Iconable {

    internal val log: Logger = LoggerFactory.getLogger(BuildFlags::class.java)

    companion object {
        // Companion properties initialize from top to bottom, so this table must be declared
        // before title and text, which index into it.
        private val strings: Array<String> = decodeStrings()

        // Both values are mutable, and primaryText and secondaryText read whatever the current
        // value is each time they are called.
        var title: String = strings[10]

        var text: String = strings[16]

        val primaryText: String
            get() = text
        val secondaryText: String
            get() = title

        private val logger: Logger = LoggerFactory.getLogger(TestGeneratorSupport::class.java)

        private fun decodeStrings(): Array<String> {
            // The first block fills slots from index 0 and returns the next free slot, and the
            // second block continues from there. Together the two blocks must yield at most 54
            // strings, or the write goes out of bounds.
            val decoded = Array(54) { "" }
            val next = decodeBlock("", 50, 64, decoded, 0)
            decodeBlock("", 13, 54, decoded, next)
            return decoded
        }

        // Each block holds XOR-encoded segments; the char following a segment gives the length of the next one
        private fun decodeBlock(block: String, firstLength: Int, key: Int, out: Array<String>, start: Int): Int {
            var position = start
            var length = firstLength
            var index = -1
            while (true) {
                index++
                val chars = block.substring(index, index + length).toCharArray()
                for (i in chars.indices) {
                    // The mask cycles through seven values by position within the segment, so
                    // chars 0, 7, 14 and so on share a mask.
                    val mask = when (i % 7) {
                        0 -> 71
                        1 -> 79
                        2 -> 26
                        3 -> 125
                        4 -> 97
                        5 -> 96
                        else -> 9
                    }
                    chars[i] = (chars[i].toInt() xor (key xor mask)).toChar()
                }
                // Interning makes equal decoded strings share one instance.
                out[position++] = String(chars).intern()
                index += length
                // Stops once the index reaches or passes the end of the block, so the last segment
                // must not be followed by a length char.
                if (index >= block.length) {
                    return position
                }
                length = block[index].toInt()
            }
        }
    }

    override fun getIcon(flags: Int): Icon {
        return PluginIcons.getIcon()
    }

    override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
        if (!ProjectChecker.isEnabled(project)) {
            return
        }
        // Both lookups run first, and the method requires both an enclosing method and a module
        // before going on.
        val parentMethod = PsiTreeUtil.getParentOfType(element, PsiMethod::class.java)
        val module = ModuleUtilCore.findModuleForPsiElement(element)
        val stMethod = parentMethod ?: return
        val nonNullModule = module ?: return

        val aClass = PsiTreeUtil.getParentOfType(element, PsiClass::class.java)
        ActionGuard.check()
        // Anonymous and local classes have no qualified name, so they are rejected here.
        if (aClass == null || aClass.qualifiedName == null) {
            return
        }
        var isTestFile = false
        val testFiles = ArrayList<String>()
        val modifierList = stMethod.modifierList
        // Each matching annotation adds the class name, so a method carrying two target
        // annotations adds it twice.
        for (annotation in modifierList.applicableAnnotations) {
            if (AnnotationConstants.TARGET_ANNOTATIONS.contains(annotation.qualifiedName)) {
                isTestFile = true
                testFiles.add(aClass.qualifiedName!!)
            }
        }
        val dataResultXmlLinks = ArrayList<String>()
        val methodXmlFiles = MapperXmlFinder.findXmlFiles(stMethod, project, aClass.qualifiedName!!)
        // A method with no related XML still goes ahead if it carries a target annotation.
        if (methodXmlFiles.isEmpty() && !isTestFile) {
            ApplicationManager.getApplication().invokeLater(NoResultNotifier(project))
            return
        }
        for (xml in methodXmlFiles) {
            val module1 = ModuleUtilCore.findModuleForFile(xml.virtualFile, project)
            val xmlPath = xml.virtualFile.toString()
            // Only non-test source roots are checked. The first root URL found inside the file's
            // path is cut off along with one separator character. For example, root R and path R +
            // "/m/A.xml" give "m/A.xml".
            for (testFolder in ModuleRootManager.getInstance(module1!!).getSourceRootUrls(false)) {
                val index = xmlPath.indexOf(testFolder)
                if (index != -1) {
                    dataResultXmlLinks.add(xmlPath.substring(testFolder.length + 1))
                    break
                }
            }
        }
        val dataParams = ArrayList<String>()
        // Every registered provider contributes values, which are appended in extension order.
        for (ep in ProjectDataProvider.EP_NAME.extensions) {
            dataParams.addAll(ep.provide(project))
        }
        val resultFiles = Lists.newArrayList<String?>()
        val searchScope = JavaPsiFacade.getInstance(project)
        val qualifiedName = searchScope.findClass(strings[25], GlobalSearchScope.allScope(project))
        if (qualifiedName != null) {
            // Deep search, so indirect inheritors count too. The contains check keeps each name
            // once, and that includes a single null for inheritors that have no qualified name.
            for (input in ClassInheritorsSearch.search(qualifiedName, GlobalSearchScope.allScope(project), true).findAll()) {
                if (!resultFiles.contains(input.qualifiedName)) {
                    resultFiles.add(input.qualifiedName)
                }
            }
        }
        val ignoreColumns = ElementSetService.getInstance(project).collect(element)
        val settingState = ProjectSettings.getInstance(project)
        val projectState = settingState.getProjectState()!!
        projectState.databaseInfos
        val containingFile = element.containingFile
        val psiDirectory = containingFile.containingDirectory
        val `as` = JavaDirectoryService.getInstance()
        val psiPackage = `as`.getPackage(psiDirectory)
        if (psiPackage == null) {
            ApplicationManager.getApplication().invokeLater(NoPackageNotifier(project))
            return
        }
        val propertiesComponent = PropertiesComponent.getInstance(project)
        // Picks the module that should receive tests, which may differ from the module of the
        // edited file.
        val dt = findTestModule(project, nonNullModule)
        if (dt == null) {
            ApplicationManager.getApplication().invokeLater(NoModuleNotifier(project))
            return
        }
        val exitCode = TestRootFinder.computeTestRoots(dt)
        if (exitCode.size == 0) {
            ApplicationManager.getApplication().invokeLater(NoTestRootsNotifier(project))
            return
        }
        val biFunction = TestRootFinder.findTestSourceRoots(dt)
        // When the test module has no test source roots, a folder named by a decoded entry is
        // created and the roots are queried again. If creation fails, the user is notified and
        // nothing is generated.
        val biScript = if (biFunction.isEmpty()) {
            val folderName = strings[36]
            val path = createTestSourceFolder(folderName, dt)
            if (path) {
                TestRootFinder.findTestSourceRoots(dt)
            } else {
                ApplicationManager.getApplication().invokeLater(NoTestSourceNotifier(project))
                return
            }
        } else {
            biFunction
        }
        ApplicationManager.getApplication().invokeLater(GenerateTestsRunnable(
            this,
            biScript,
            project,
            aClass,
            dataParams,
            resultFiles,
            dataResultXmlLinks,
            isTestFile,
            testFiles,
            ignoreColumns,
            psiPackage,
            exitCode,
            `as`,
            stMethod
        ))
    }

    /**
     * Places the new folder beside the first existing test source root, under that root's parent,
     * or else under the first content root, which must exist. For example, a first test root at
     * /p/src/test/java gives /p/src/test/<name>. The folder is registered as a test resource root
     * on the containing content entry, and the model is committed in a write action. Returns false
     * when no content entry contains the folder.
     */
    fun createTestSourceFolder(folderName: String, module: Module): Boolean {
        val rootManager = ModuleRootManager.getInstance(module)
        val model = rootManager.modifiableModel
        val path: File
        val testRoots = model.getSourceRoots(JavaSourceRootType.TEST_SOURCE)
        if (testRoots.size > 0) {
            val parent = testRoots[0].parent
            path = File(parent.canonicalPath, folderName)
        } else {
            val file = model.contentRoots[0]
            path = File(file.canonicalPath, folderName)
        }
        if (!path.exists()) {
            val file = File(path.absolutePath)
            file.mkdirs()
        }
        // Refreshing makes the directory just created on disk visible in the virtual file system
        // so it can be found here.
        val resultFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(path)
        val folder = resultFile!!
        val result = findContentEntry(folder, model)
        if (result == null) {
            return false
        }
        val contentEntry = result
        contentEntry.addSourceFolder(folder, JavaResourceRootType.TEST_RESOURCE)
        ApplicationManager.getApplication().runWriteAction(CommitModelRunnable(model, module))
        return true
    }

    /**
     * Returns the first content entry whose URL equals the file's URL or is an ancestor of it, or
     * null if there is none.
     */
    private fun findContentEntry(file: VirtualFile, model: ModifiableRootModel): ContentEntry? {
        val entries = model.contentEntries
        val count = entries.size
        for (index in 0 until count) {
            val contentEntry = entries[index]
            if (VfsUtilCore.isEqualOrAncestor(contentEntry.url, file.url)) {
                return contentEntry
            }
        }
        return null
    }

    /**
     * Fills an insertion-ordered map under three decoded keys and renders the template named by
     * another decoded entry. id may be null.
     */
    internal fun renderTemplate(sql: String, xmlPath: String, id: String?): String {
        val data = LinkedHashMap<String, Any?>()
        data[strings[48]] = sql
        data[strings[12]] = xmlPath
        data[strings[22]] = id
        return TemplateUtil.render(strings[2], data)
    }

    internal fun renderConfigTemplate(
        configuration: TestConfiguration,
        fileList: List<String>,
        project: Project,
        isTestFile: Boolean,
        dataParams: List<String>,
        ignoreColumns: Set<String>
    ): String {
        val data = LinkedHashMap<String, Any?>()
        data[strings[15]] = configuration.driverClass
        data[strings[41]] = configuration.url
        // userName and password must be set; a null throws NullPointerException. driverClass and
        // url are passed through even when null.
        data[strings[23]] = configuration.userName!!
        data[strings[31]] = configuration.password!!
        data[strings[32]] = fileList
        data[strings[34]] = isTestFile
        data[strings[53]] = dataParams
        data[strings[18]] = ignoreColumns
        return TemplateUtil.render(strings[19], data)
    }

    /**
     * First choice is a module whose test properties name this module as its production module.
     * Next, if this module has no non-generated test source folders, a dependency module accepted
     * by ModuleSourceFilter is chosen, but only when exactly one qualifies. Otherwise the module
     * itself is returned.
     */
    private fun findTestModule(project: Project, module: Module): Module? {
        val mm = ModuleManager.getInstance(project)
        val modules = mm.modules
        for (candidate in modules) {
            val testModuleProperties = TestModuleProperties.getInstance(candidate)
            if (module == testModuleProperties.productionModule) {
                return candidate
            }
        }
        // lookup if module has testroots
        val roots = collectSourceRootPaths(module)
        if (roots.isEmpty()) {
            // if not, look among the module's dependencies for a single one accepted by the filter
            val dependents = HashSet<Module>()
            ModuleUtilCore.collectModulesDependsOn(module, dependents)
            // collectModulesDependsOn includes the starting module, so it is removed here and
            // cannot count as its own candidate.
            dependents.remove(module)
            val candidates = dependents.stream()
                .filter(ModuleSourceFilter(this))
                // we need only unambiguous results here
                .limit(2).collect(Collectors.toList())
            val count = candidates.size
            if (count == 1) {
                return candidates[0]
            }
        }
        return module
    }

    internal fun collectSourceRootPaths(module: Module): List<String> {
        return contentSourceFolders(module).map { folder -> folder.url }.collect(Collectors.toList())
    }

    /**
     * Lists the test source folders across all content entries and drops folders marked as holding
     * generated sources.
     */
    private fun contentSourceFolders(module: Module): Stream<SourceFolder> {
        val generated = Predicate<SourceFolder> { JavaProjectRootsUtil.isForGeneratedSources(it) }
        val mm = ModuleRootManager.getInstance(module)
        val contentEntries = mm.contentEntries
        return Arrays.stream(contentEntries).flatMap { it.getSourceFolders(JavaSourceRootType.TEST_SOURCE).stream() }
            .filter(generated.negate())
    }

    override fun isAvailable(project: Project, editor: Editor, element: PsiElement): Boolean {
        // Availability is decided entirely by ElementChecker for the element at the caret.
        return ElementChecker.check(element).isAvailable()
    }

    override fun getFamilyName(): String {
        return text
    }

    override fun getText(): String {
        return text
    }


}
