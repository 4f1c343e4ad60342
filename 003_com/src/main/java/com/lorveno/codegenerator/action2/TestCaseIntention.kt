/*
 * Provides an editor intention that, from a method inside a class, generates a unit test source
 * file and a companion properties file. isAvailable decides whether the action is offered. invoke
 * then gathers its inputs on the calling thread: the enclosing method and class, matching
 * annotations, related XML files, extension contributions and references. It also resolves the
 * target module, its source roots and its test resource roots, adding a resource root when there
 * is none. Rendering and file creation are deferred to a later event-queue task that runs inside a
 * write command. The companion object fills its string tables in its initializer, and
 * decryptString reads them on a cache miss, so lookups depend on that initializer having run
 * first.
 */
package com.lorveno.codegenerator.action2

import com.lorveno.codegenerator.tree.actions.CodeGeneratorSettings
import com.lorveno.codegenerator.configure.model.GeneratorConfigure
import com.lorveno.codegenerator.constants.AnnotationNames
import com.lorveno.codegenerator.extension.api.CodeContributor
import com.lorveno.codegenerator.freemarker.TemplateRenderer
import com.lorveno.codegenerator.log.Logger2
import com.lorveno.codegenerator.log.LoggerFactory
import com.lorveno.codegenerator.myconfigurable.ProjectProfile
import com.lorveno.codegenerator.myconfigurable.ProjectState
import com.lorveno.codegenerator.myconfigurable.TestConfiguration
import com.lorveno.codegenerator.startup.ProfileRegistry
import com.lorveno.codegenerator.reference.ReferenceCollector
import com.lorveno.codegenerator.roots.SourceRootHelper
import com.lorveno.codegenerator.util.GenerationContext
import com.lorveno.codegenerator.completion3.Icons
import com.lorveno.codegenerator.util.TestCaseSupport
import com.lorveno.codegenerator.util.XmlFileFinder
import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction
import com.intellij.ide.highlighter.JavaFileType
import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileTypes.PlainTextFileType
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ContentEntry
import com.intellij.openapi.roots.ModifiableRootModel
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.roots.SourceFolder
import com.intellij.openapi.roots.TestModuleProperties
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.Iconable
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.psi.JavaDirectoryService
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiMethod
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlFile
import java.io.File
import java.util.ArrayList
import java.util.Arrays
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.function.Predicate
import java.util.stream.Collectors
import java.util.stream.Stream
import javax.swing.Icon
import org.jetbrains.annotations.Nls
import org.jetbrains.jps.model.java.JavaResourceRootType
import org.jetbrains.jps.model.java.JavaSourceRootType

// intention action in java source
class TestCaseIntention : PsiElementBaseIntentionAction(), Iconable {
    private val logger = LoggerFactory.create(TestCaseIntention::class.java)


    override fun getIcon(flags: Int): Icon {
        return Icons.getIntentionIcon()
    }

    /**
     * Each early return leaves the editor unchanged; the returns after the annotation scan show an
     * error dialog, posted with invokeLater so it appears after this call returns.
     */
    override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
        if (!ProfileRegistry.isActive(project)) return

        // find the method !
        val method = PsiTreeUtil.getParentOfType(element, PsiMethod::class.java) ?: return
        // set when the marker class is on the module runtime classpath
        var testFileExists = false

        val helper = JavaPsiFacade.getInstance(project)

        // The module is needed both for the runtime-scope class lookup and, later, to find the
        // module that receives the generated files.
        val module = ModuleUtilCore.findModuleForPsiElement(element) ?: return
        // check if testcase.
        val dummyClass = helper
                .findClass(decryptString(-23159, -23962), GlobalSearchScope.moduleRuntimeScope(module, false))
        if (dummyClass != null) {
            testFileExists = true
        }
        val testCase = PsiTreeUtil.getParentOfType(element, PsiClass::class.java)

        // This reset runs before the enclosing-class check, so it happens even when no file is
        // generated.
        GenerationContext.resetState()

        if (testCase == null) return

        val qualifiedName = testCase.qualifiedName ?: return

        // Each applicable annotation whose qualified name is in AnnotationNames.names sets the
        // flag and adds the class name once, so two matching annotations add it twice.
        var hasAnnotation = false
        var needMergeClasses: MutableList<String> = ArrayList()
        val modifiers = method.modifierList.applicableAnnotations
        modifiers.forEach {
            if (AnnotationNames.names.contains(it.qualifiedName)) {
                hasAnnotation = true
                needMergeClasses.add(qualifiedName)
            }
        }


        val result: MutableList<String> = ArrayList()
        val mappers: List<XmlFile> = XmlFileFinder.findXmlAttributes(method, project, qualifiedName)
        // The action proceeds only if at least one of three holds: a related XML file exists, the
        // method carries a listed annotation, or the marker class resolves.
        if (mappers.isEmpty() && !hasAnnotation && !testFileExists) {
            ApplicationManager.getApplication().invokeLater {
                Messages.showErrorDialog(project, "Cannot find mapper xml for current class.", defaultTitle)
            }
            return
        }
        // With no XML files but the marker class present, the class name is queued for merging; if
        // an annotation already added it, it now appears twice.
        if (mappers.isEmpty()) {
            if (testFileExists) {
                needMergeClasses.add(qualifiedName)
            }
        }


        // Each XML file's path is reduced to the part after the first source root URL of its
        // module that occurs in it; for example, root "x/res" and path "x/res/m/A.xml" give
        // "m/A.xml".
        mappers.forEach {
            // The XML file is assumed to belong to a module; a file outside every module makes the
            // non-null assertion below throw.
            val mapperModule = ModuleUtilCore.findModuleForFile(it.virtualFile, project)
            val filePath = it.virtualFile.toString()
            val roots = ModuleRootManager
                    .getInstance(mapperModule!!)
                    .getSourceRootUrls(false)
            // only the first source root containing the file is used
            for (root in roots) {
                val index: Int = filePath.indexOf(root)
                if (index != -1) {
                    result.add(filePath.substring(root.length + 1))
                    break
                }
            }

        }


        val list: MutableList<String> = ArrayList()
        // Every registered CodeContributor adds its strings for this project, in extension order,
        // and the combined list is passed to the properties template.
        CodeContributor.EP_NAME.extensions.forEach({ list.addAll(it.collect(project)) })


        val basePackage = TestCaseSupport.getBasePackages(project)



        val map = ReferenceCollector.getInstance(project).collectReferences(element)


        val state: ProjectState? = CodeGeneratorSettings.getInstance(project).state

        val databaseInfos = state!!.databaseInfos

        val configureClass: GeneratorConfigure? = null

        val directory = element.containingFile.containingDirectory

        val directoryService = JavaDirectoryService.getInstance()
        // The package of the directory holding the current file supplies the generated test's
        // package name; a directory outside a source root yields null.
        var currentDirectory = directoryService.getPackage(directory)
        if (currentDirectory == null) {
            ApplicationManager.getApplication().invokeLater({
                Messages.showErrorDialog(project, "current directory is not source root path.", defaultTitle)
            })
            return
        }


        PropertiesComponent.getInstance(project)
        // The returned module holds the generated files, and its source roots and resource roots
        // are read below.
        val module2 = findTestedModule(project, module)


        if (module2 == null) {
            ApplicationManager.getApplication().invokeLater({
                Messages.showErrorDialog(project, "Cannot find the tested class module.", defaultTitle)
            })
            return
        }

        val rootPaths = SourceRootHelper.getSourceRootPathsOf(module2)
        if (rootPaths.isEmpty()) {
            ApplicationManager.getApplication().invokeLater({
                Messages.showErrorDialog(project, "Cannot find source root.", defaultTitle)
            })
            return
        }

        // When the module has no test resource root, one is created on disk and registered before
        // the list is read again; a failed registration stops the action.
        var sources = SourceRootHelper.getTestResourceRoots(module2)


        if (sources.isEmpty()) {
            val added = addTestResourceRoot(decryptString(-23115, 25950), module2)
            if (!added) {
                ApplicationManager.getApplication().invokeLater({
                    Messages.showErrorDialog(project,
                            "add test resource fail, please check your unit test module exists.", defaultTitle)
                })
                return
            } else {
                sources = SourceRootHelper.getTestResourceRoots(module2)
            }
        }


        // Deferred so that rendering and writing run after this method returns; configuration is
        // read again from settings at that point, not taken from the earlier state read.
        ApplicationManager.getApplication().invokeLater({
            try {
                val configuration = CodeGeneratorSettings.getInstance(project).state!!.testConfiguration
                val configText = buildTestConfigTemplate(configuration, list, project, hasAnnotation,
                        needMergeClasses, map)
                // The fourth argument picks the template: the first XML relative path when one was
                // found, otherwise the class's qualified name.
                val testText = renderTemplate(currentDirectory!!.qualifiedName, testCase.name!!, method.name,
                        if (result.isEmpty()) testCase.qualifiedName!! else result[0], testFileExists)
                // Both files are added in one write command. The properties file goes into the
                // first test resource root and the test class into the first source root. If a
                // root cannot be resolved as a directory, that file is skipped.
                WriteCommandAction.runWriteCommandAction(project) {
                    val psiManager = PsiManager.getInstance(project)
                    val fileFactory = PsiFileFactory.getInstance(project)
                    psiManager.findDirectory(sources[0])?.add(fileFactory.createFileFromText(
                            testCase.name + ".properties", PlainTextFileType.INSTANCE, configText))
                    val testRoot = VirtualFileManager.getInstance().findFileByUrl(rootPaths[0])
                    val testDirectory = if (testRoot == null) null else psiManager.findDirectory(testRoot)
                    testDirectory?.add(fileFactory.createFileFromText(
                            testCase.name + "Test.java", JavaFileType.INSTANCE, testText))
                }
            } catch (e: Throwable) {
                // Any Throwable from rendering or writing is only logged, with an empty message,
                // and no dialog is shown to the user.
                logger.e("", e)
            }
        })


    }

    /**
     * Returns false only when the new folder lies under none of the module's content entries.
     * Otherwise the folder is registered as a test resource root and the model is committed.
     */
    fun addTestResourceRoot(name: String, module: Module): Boolean {
        val model = ModuleRootManager.getInstance(module).modifiableModel
        // place the folder beside the first test source root, else under the first content root
        val file = if (model.getSourceRoots(JavaSourceRootType.TEST_SOURCE).size > 0) {
            File(model.getSourceRoots(JavaSourceRootType.TEST_SOURCE)[0].parent.canonicalPath, name)
        } else {
            File(model.contentRoots[0].canonicalPath, name)
        }
        if (!file.exists()) {
            file.mkdirs()
        }
        // The refresh makes a folder that was just created by mkdirs visible to the virtual file
        // system before it is looked up.
        val folder = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file)!!
        val entry = findContentEntry(folder, model) ?: return false
        entry.addSourceFolder(folder, JavaResourceRootType.TEST_RESOURCE)
        // The commit needs write access and is skipped for a disposed module, but the method still
        // returns true in that case.
        ApplicationManager.getApplication().runWriteAction {
            if (!module.isDisposed) {
                model.commit()
            }
        }
        return true
    }

    /**
     * Returns the first content entry whose URL equals or is an ancestor of the file's URL, or
     * null when none contains it.
     */
    private fun findContentEntry(file: VirtualFile, model: ModifiableRootModel): ContentEntry? {
        for (entry in model.contentEntries) {
            if (VfsUtilCore.isEqualOrAncestor(entry.url, file.url)) {
                return entry
            }
        }
        return null
    }

    /**
     * All values go into one map; only the chosen template name depends on templateKind.
     */
    private fun renderTemplate(packageName: String, className: String, methodName: String, templateKind: String,
                               testFileExists: Boolean): String {
        val map = LinkedHashMap<String, Any?>()
        map[decryptString(-23167, 31787)] = packageName
        map[decryptString(-23168, 18009)] = className
        map[decryptString(-23127, -16877)] = methodName
        map[decryptString(-23129, -23707)] = testFileExists
        if (templateKind == decryptString(-23149, -3273)) {
            return TemplateRenderer.render(decryptString(-23109, 11358), map)
        }
        return TemplateRenderer.render(decryptString(-23137, -21778), map)
    }

    /**
     * Collects the connection settings, contributions, annotation flag, merge list, references and
     * extra profile configuration into the model for the properties template. The username and
     * password are asserted non-null.
     */
    private fun buildTestConfigTemplate(configuration: TestConfiguration, contributions: List<String>,
                                        project: Project, hasAnnotation: Boolean, mergeClasses: List<String>,
                                        references: Set<String>): String {
        val map = LinkedHashMap<String, Any?>()
        map[decryptString(-23162, -25931)] = configuration.driverClass
        map[decryptString(-23165, 10472)] = configuration.url
        map[decryptString(-23111, 22549)] = configuration.userName!!
        map[decryptString(-23164, -23684)] = configuration.password!!
        map[decryptString(-23123, 5986)] = contributions
        map[decryptString(-23141, 15184)] = hasAnnotation
        map[decryptString(-23128, 16138)] = mergeClasses
        map[decryptString(-23134, -771)] = references
        val projectProfile: ProjectProfile = CodeGeneratorSettings.getInstance(project).state!!.projectProfile
        map[decryptString(-23122, -21644)] = projectProfile.testcaseAdditionalConfiguration
        return TemplateRenderer.render(decryptString(-23139, -5405), map)
    }

    /**
     * Picks the test module whose production module is the given one. Failing that, a module
     * without its own production source folders falls back to its single dependency that has some.
     * Otherwise the given module itself is returned.
     */
    private fun findTestedModule(project: Project, module: Module): Module? {
        val modules = ModuleManager.getInstance(project).modules
        for (candidate in modules) {
            if (module == TestModuleProperties.getInstance(candidate).productionModule) {
                return candidate
            }
        }
        // without own source folders, fall back to the only dependency that has some
        if (getSourceFolderUrls(module).isEmpty()) {
            val dependencies = HashSet<Module>()
            ModuleUtilCore.collectModulesDependsOn(module, dependencies)
            dependencies.remove(module)
            // Stopping after two matches is enough to tell "exactly one" from "more than one"
            // without scanning every dependency.
            val withSources = dependencies.stream()
                    .filter { getSourceFolderUrls(it).isNotEmpty() }
                    .limit(2L)
                    .collect(Collectors.toList())
            if (withSources.size == 1) {
                return withSources[0]
            }
        }
        return module
    }

    private fun getSourceFolderUrls(module: Module): List<String> {
        return getSourceFolders(module).map { it.url }.collect(Collectors.toList())
    }

    /**
     * Yields only the non-test source folders, across all content entries of the module.
     */
    private fun getSourceFolders(module: Module): Stream<SourceFolder> {
        val isTestSource = Predicate<SourceFolder> { it.isTestSource }
        return Arrays.stream(ModuleRootManager.getInstance(module).contentEntries)
                .flatMap { Arrays.stream(it.sourceFolders) }
                .filter(isTestSource.negate())
    }



    /**
     * The intention is offered whenever TestCaseSupport reports a supported event for the element;
     * invoke repeats its own checks.
     */
    override fun isAvailable(project: Project, editor: Editor, element: PsiElement): Boolean {
        val eventResult = TestCaseSupport.findTestEvent(element)
        return eventResult.isSupported()
    }

    /**
     * The platform does not wrap invoke in a write action, so invoke can show dialogs and run its
     * own write actions and write command.
     */
    override fun startInWriteAction(): Boolean = false

    override fun getText(): String {
        return TestCaseIntention.displayText
    }

    @Nls
    override fun getFamilyName(): String {
        return TestCaseIntention.displayText
    }


    companion object {
        /**
         * Seven keys, applied cyclically by character index while unpacking.
         */
        private val UNPACK_KEYS = intArrayOf(105, 51, 119, 2, 42, 113, 26)

        // packed string tables, every entry after the first is prefixed by its length
        private const val PACKED_STRINGS = ""
        private const val PACKED_STRINGS_2 = ""

        /**
         * Cache of resolved strings, filled lazily by decryptString and indexed by the same slot
         * as encodedStrings.
         */
        private val decryptedStrings: Array<String?> = arrayOfNulls(60)
        /**
         * Filled once by unpackStrings in the initializer; slots beyond the unpacked count stay
         * null.
         */
        private val encodedStrings: Array<String?> = arrayOfNulls(60)
        private val KEY_TABLE = intArrayOf(134, 84, 225, 111, 60, 74, 214, 217, 103, 90, 224, 167, 169, 220, 125,
                155, 77, 68, 28, 69, 215, 137, 43, 228, 61, 126, 237, 227, 56, 219, 52, 172, 201,
                5, 231, 94, 24, 175, 33, 213, 178, 190, 180, 161, 254, 132, 95, 191, 48, 78, 189,
                93, 98, 251, 239, 160, 13, 73, 194, 89, 67, 16, 179, 209, 196, 10, 238, 184, 110,
                31, 232, 42, 41, 141, 37, 32, 12, 88, 87, 80, 211, 50, 138, 4, 3, 159, 75, 173,
                146, 66, 19, 51, 163, 150, 20, 186, 198, 136, 117, 204, 234, 152, 248, 233, 142,
                203, 131, 105, 104, 221, 200, 85, 212, 72, 206, 30, 235, 45, 139, 202, 144, 113,
                26, 14, 140, 79, 185, 23, 164, 71, 156, 57, 17, 92, 253, 240, 83, 245, 112, 158,
                195, 129, 115, 230, 244, 29, 154, 2, 63, 59, 165, 128, 243, 171, 70, 58, 35, 123,
                222, 97, 25, 0, 170, 226, 62, 38, 143, 82, 54, 250, 7, 108, 102, 116, 188, 181, 216,
                149, 40, 76, 27, 65, 47, 247, 145, 174, 121, 166, 44, 86, 22, 205, 100, 241, 148,
                15, 114, 133, 252, 135, 124, 49, 130, 96, 207, 176, 236, 157, 193, 118, 55, 46,
                168, 101, 249, 210, 81, 34, 64, 218, 119, 120, 109, 122, 192, 8, 1, 21, 199, 53,
                246, 208, 223, 162, 9, 187, 107, 177, 183, 255, 99, 147, 106, 182, 11, 229, 18,
                151, 127, 39, 153, 91, 242, 197, 6, 36)

        private var decodeKeys: IntArray? = null

        var displayText: String
            private set
        var defaultTitle: String
            private set

        private val log: Logger2

        /**
         * The order matters: both tables must be unpacked before any decryptString call, and the
         * second unpack starts at the count returned by the first.
         */
        init {
            setDecodeKeys(null)
            val count = unpackStrings(PACKED_STRINGS, 19, 48, 0)
            unpackStrings(PACKED_STRINGS_2, 7, 13, count)
            displayText = decryptString(-23130, 15287)
            defaultTitle = decryptString(-23118, -17360)
            displayText = decryptString(-23140, 23212)
            defaultTitle = decryptString(-23118, -17360)
            log = LoggerFactory.create(IntentionSupport::class.java)
        }

        @JvmStatic
        fun setDecodeKeys(keys: IntArray?) { decodeKeys = keys }

        @JvmStatic
        fun getDecodeKeys(): IntArray? { return decodeKeys }

        /**
         * Reads entries one after another. The first has length firstLength. After each entry, the
         * character at the current position gives the next entry's length, and the position++ at
         * the top of the loop steps past it. Each character is XORed with seed XOR UNPACK_KEYS[i %
         * 7]. The result is the next free slot index, so later calls append after earlier ones.
         */
        private fun unpackStrings(data: String, firstLength: Int, seed: Int, start: Int): Int {
            var count = start
            var length = firstLength
            var position = -1
            while (true) {
                position++
                val chars = data.substring(position, position + length).toCharArray()
                for (i in chars.indices) {
                    chars[i] = (chars[i].code xor (seed xor UNPACK_KEYS[i % 7])).toChar()
                }
                encodedStrings[count++] = String(chars).intern()
                position += length
                // Stopping when position reaches the end means the last entry carries no length
                // character after it.
                if (position >= data.length) {
                    return count
                }
                length = data[position].code
            }
        }

        /**
         * Maps the id to a slot by XOR with a constant and masking to 16 bits. On a cache miss it
         * builds the string from encodedStrings at that slot; every later call returns the cached
         * result.
         */
        private fun decryptString(id: Int, len: Int): String {
            var id0 = id
            val len0 = len
            /** use cache here. */
            id0 = 23124.inv() xor id
            id0 = id0 and 65535
            val cached = decryptedStrings[id0]
            if (cached == null) {
                val encode = encodedStrings[id0]!!
                val bytes = encode
                    .toCharArray()
                // The first character's low byte selects k1; both stream keys are derived from len
                // by subtracting k1.
                val k1 = KEY_TABLE[bytes[0].code and 255]
                // The subtraction wraps into 0..255; for example, a low byte of 10 with k1 = 200
                // gives 10 - 200 = -190, plus 256 = 66.
                var k2 = ((len0 and 255) - k1).let { if (it < 0) it + 256 else it }
                var k3 = (((len0 and 65535) ushr 8) - k1).let { if (it < 0) it + 256 else it }

                // Even and odd positions use separate keys. After each character, its key is
                // rotated right by 3 within a byte and XORed with the character just produced, so
                // each output depends on all earlier ones at the same parity.
                for (i in bytes.indices) {
                    if (i % 2 == 0) {
                        bytes[i] = (bytes[i].code xor k2).toChar()
                        k2 = k2 ushr 3 or (k2 shl 5) xor bytes[i].code
                        k2 = k2 and 255
                    } else {
                        bytes[i] = (bytes[i].code xor k3).toChar()
                        k3 = k3 ushr 3 or (k3 shl 5) xor bytes[i].code
                        k3 = k3 and 255
                    }
                }

                decryptedStrings[id0] = String(bytes).intern()
            }
            return decryptedStrings[id0]!!
        }
    }

}
