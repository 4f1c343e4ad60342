package com.lorveno.codegenerator.util

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiMethod
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.lorveno.codegenerator.xmlformat.FormatContext
import com.lorveno.codegenerator.xmlformat.XmlTextFormatter

/**
 * Mapper XML helpers of this part: the file checks and look-ups stand in 006 [MapperXmlLocator] and
 * 001 [XmlMapperUtil]; this object hands them on under the names the callers use.
 */
object CodegenXmlUtil {

    /** The mapper XML files of a mapper interface and the id attributes that name one of its methods. */
    class MapperResults(private val files: List<XmlFile>, private val attributes: List<XmlAttribute>) {
        fun xmlFiles(): List<XmlFile> = files
        fun xmlAttributes(): List<XmlAttribute> = attributes
    }

    /**
     * Takes null and passes it on to the locator as it is.
     */
    @JvmStatic
    fun isSupportedFile(file: PsiFile?): Boolean = MapperXmlLocator.isMapperXml(file)

    /**
     * A null file gives false before the shallow check runs.
     */
    @JvmStatic
    fun isMapperXmlFile(file: PsiFile?): Boolean = file != null && MapperXmlLocator.isMapperXmlShallow(file)

    /** The mapper interface the namespace of the file names. */
    @JvmStatic
    fun findPsiClass(file: XmlFile): PsiClass? = MapperXmlLocator.mapperClassOf(file)

    /**
     * Same look-up as findPsiClass, under another name.
     */
    @JvmStatic
    fun findClassForFile(file: XmlFile): PsiClass? = MapperXmlLocator.mapperClassOf(file)

    /** The mapper method the id of a statement tag names. */
    @JvmStatic
    fun findMethod(tag: XmlTag): PsiMethod? = XmlMapperUtil.findIdMethod(tag)

    /**
     * Same look-up as findMethod.
     */
    @JvmStatic
    fun findMethodForTag(tag: XmlTag): PsiMethod? = XmlMapperUtil.findIdMethod(tag)

    @JvmStatic
    fun findMapperFiles(mapperClass: PsiClass?, project: Project, namespace: String): List<XmlFile> =
        MapperXmlLocator.findXmlFiles(mapperClass, project, namespace)

    /** The mapper XML files of the method's interface, with the id attributes of the tags named after the method. */
    @JvmStatic
    fun findMapperResults(method: PsiMethod, project: Project, namespace: String): MapperResults {
        // A null containing class is passed on as it is.
        val files = MapperXmlLocator.findXmlFiles(method.containingClass, project, namespace)
        // A file with no tag of the method's name, or a tag without an id, adds no attribute. The
        // two lists therefore need not line up by index.
        val attributes = files.mapNotNull { file ->
            MapperXmlLocator.findStatementTagById(file, method.name)?.getAttribute("id")
        }
        return MapperResults(files, attributes)
    }

    /** The statement tag at the caret of the event's editor. */
    @JvmStatic
    fun findXmlTag(file: PsiFile, event: AnActionEvent): XmlTag? {
        // An event without an editor gives null.
        val editor = event.getData(CommonDataKeys.EDITOR) ?: return null
        val element = file.findElementAt(editor.caretModel.offset) ?: return null
        // Not strict, so the search may start at the element itself.
        return MapperXmlLocator.findStatementTag(element, false)
    }

    /** The statement tag of the file whose id is the given one. */
    @JvmStatic
    fun findTag(file: XmlFile, id: String): XmlTag? = MapperXmlLocator.findStatementTagById(file, id)

    /** The nearest enclosing tag of an element; with strict, never the element itself. */
    @JvmStatic
    fun findParentTag(element: PsiElement, strict: Boolean): XmlTag? = XmlMapperUtil.findTag(element, strict)

    @JvmStatic
    fun getIndent(file: XmlFile, project: Project): String = XmlMapperUtil.getIndent(file, project)

    /** The text of the `<sql>` fragment an include refid names, its children formatted one level deeper. */
    @JvmStatic
    fun resolveReference(file: XmlFile, refId: String, context: FormatContext): String {
        // An unknown refid gives an empty string, not null.
        val fragment = MapperXmlLocator.findSqlFragment(file, refId) ?: return ""
        // The children's texts are joined with no separator, so any spacing between them comes
        // from the formatter.
        return XmlTextFormatter.formatElements(fragment.children, context, false).joinToString("") { it.text }
    }

    /**
     * Returns the nested object itself, for callers that reach it through this util.
     */
    val fileTypeChecker: FileTypeChecker get() = FileTypeChecker

    /** The mapper interface of a statement tag and the method of its id (a null pair where there is none). */
    @JvmStatic
    fun findTagMethod(checker: FileTypeChecker, tag: XmlTag): Pair<PsiClass?, PsiMethod?> =
        XmlMapperUtil.findMapperMethod(tag) ?: Pair(null, null)

    /** The same look-ups under the names some callers use. */
    object FileTypeChecker {
        @JvmStatic
        fun findParentTag(element: PsiElement, strict: Boolean): XmlTag? = XmlMapperUtil.findTag(element, strict)

        @JvmStatic
        fun findTag(element: PsiElement, strict: Boolean): XmlTag? = XmlMapperUtil.findTag(element, strict)

        @JvmStatic
        fun findMethod(tag: XmlTag): PsiMethod? = XmlMapperUtil.findIdMethod(tag)

        @JvmStatic
        fun getNamespace(file: XmlFile): String? = MapperXmlLocator.namespaceOf(file)
    }
}
