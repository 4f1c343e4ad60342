package com.lorveno.codegenerator.mapper

import com.lorveno.codegenerator.dom.model.Mapper
import com.lorveno.codegenerator.target.PropertyTarget
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiMethod
import com.intellij.psi.search.FilenameIndex
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag

/**
 * Helpers for mapper XML files: which files are mappers, which tag holds a statement, and the
 * CDATA/entity forms of statement text.
 */
object CdataHelper {
    /**
     * `sql` fragments are not statements; findSqlTag accepts them only when asked.
     */
    private val STATEMENT_TAGS = setOf("select", "insert", "update", "delete")
    /**
     * Non-greedy, so each of several CDATA sections matches on its own; DOT_MATCHES_ALL lets a
     * section span lines.
     */
    private val CDATA = Regex("<!\\[CDATA\\[(.*?)]]>", RegexOption.DOT_MATCHES_ALL)

    /** A mapper file is an XML file whose root tag is `mapper`. */
    @JvmStatic
    fun isMapperFile(file: PsiFile?): Boolean = file is XmlFile && file.rootTag?.name == "mapper"

    /**
     * Every mapper file counts as supported.
     */
    @JvmStatic
    fun isSupported(file: PsiFile?): Boolean = isMapperFile(file)

    @JvmStatic
    fun isCdataFile(file: PsiFile?): Boolean = isMapperFile(file)

    /** The statement tag (select/insert/update/delete, and `sql` when [includeSql]) around [element]. */
    @JvmStatic
    fun findSqlTag(element: PsiElement?, includeSql: Boolean): XmlTag? {
        // Non-strict, so the element itself counts when it is a tag.
        var tag = PsiTreeUtil.getParentOfType(element, XmlTag::class.java, false)
        while (tag != null) {
            // The nearest enclosing match wins.
            if (tag.name in STATEMENT_TAGS || (includeSql && tag.name == "sql")) {
                return tag
            }
            tag = tag.parentTag
        }
        return null
    }

    @JvmStatic
    fun findTag(element: PsiElement?, includeSql: Boolean): XmlTag? = findSqlTag(element, includeSql)

    /** Text with its CDATA sections opened and its entities replaced by the characters they stand for. */
    @JvmStatic
    fun unescape(text: String): String {
        val parts = StringBuilder()
        var last = 0
        for (match in CDATA.findAll(text)) {
            // Only the text between sections is unescaped; CDATA content stays literal. "a &lt;
            // <![CDATA[b < c]]>" gives "a < b < c".
            parts.append(unescapeEntities(text.substring(last, match.range.first)))
            parts.append(match.groupValues[1])
            last = match.range.last + 1
        }
        parts.append(unescapeEntities(text.substring(last)))
        return parts.toString()
    }

    /**
     * `&amp;` is replaced last, so "&amp;lt;" gives "&lt;" and not "<".
     */
    private fun unescapeEntities(text: String): String = text.replace("&lt;", "<").replace("&gt;", ">")
            .replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&")

    /** Text made safe for an XML text node: `&`, `<` and `>` as entities. */
    @JvmStatic
    fun escapeXml(text: String): String = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    /**
     * A `<resultMap id type>` with a `<result column property/>` for each property → column, made as a
     * child of [rootTag] but not added to it.
     */
    @JvmStatic
    fun createResultMap(propertyColumns: Map<String, String>, rootTag: XmlTag, id: String, type: String): XmlTag {
        // The map's iteration order is the order of the result tags.
        val body = propertyColumns.entries.joinToString("") {
            "\n<result column=\"" + escapeXml(it.value) + "\" property=\"" + escapeXml(it.key) + "\"/>"
        }
        // The caller adds the tag to the file; this call only builds it.
        val resultMap = rootTag.createChildTag("resultMap", "", body + "\n", false)
        resultMap.setAttribute("id", id)
        resultMap.setAttribute("type", type)
        return resultMap
    }

    /**
     * The word typed right before the caret in a `#{…}` (letters, digits, `_` and `.`), which the
     * completion's prefix matcher holds; null when the text ends in another character (`,` or `=`).
     */
    @JvmStatic
    fun getPrefix(text: String): String? {
        // "#{user.na" gives "user.na"; "#{id," and "" give null.
        var start = text.length
        while (start > 0 && (text[start - 1].isLetterOrDigit() || text[start - 1] == '_' || text[start - 1] == '.')) {
            start--
        }
        return if (start == text.length) null else text.substring(start)
    }

    /** The `namespace` of a mapper file. */
    @JvmStatic
    fun getNamespace(file: XmlFile): String? = file.rootTag?.getAttributeValue("namespace")

    /** The mapper files of the project whose namespace is [qualifiedName]. */
    @JvmStatic
    fun findMapperFiles(mapper: PsiClass, project: Project, qualifiedName: String): List<XmlFile> {
        val psiManager = PsiManager.getInstance(project)
        // Project scope, so XML inside libraries is not searched.
        return FilenameIndex.getAllFilesByExt(project, "xml", GlobalSearchScope.projectScope(project))
                .mapNotNull { psiManager.findFile(it) as? XmlFile }
                .filter { isMapperFile(it) && getNamespace(it) == qualifiedName }
    }

    /** The `id` values of the statements for [method] in the mapper files of [qualifiedName]. */
    @JvmStatic
    fun findMapperAttributes(method: PsiMethod, project: Project, qualifiedName: String): MapperAttributes {
        // A method with no containing class has no statements. Only direct children of the root
        // are checked, so `sql` fragments never match. Overloads all share the same id.
        val attributes = findMapperFiles(method.containingClass ?: return MapperAttributes(emptyList()), project, qualifiedName)
                .flatMap { it.rootTag?.subTags?.toList() ?: emptyList() }
                .filter { it.name in STATEMENT_TAGS && it.getAttributeValue("id") == method.name }
                .mapNotNull { it.getAttribute("id")?.valueElement }
        return MapperAttributes(attributes)
    }

    /** The statement tag at the caret of the event's editor. */
    @JvmStatic
    fun findTagAtCaret(file: XmlFile, e: AnActionEvent): XmlTag? {
        // No editor in the event means no tag.
        val editor = e.getData(CommonDataKeys.EDITOR) ?: return null
        return findSqlTag(file.findElementAt(editor.caretModel.offset), false)
    }

    /** The mapper interface that the file's namespace names. */
    @JvmStatic
    fun findInterfaceForMapper(file: XmlFile): PsiClass? {
        val namespace = getNamespace(file) ?: return null
        // All scopes, so an interface found only in a library still resolves.
        return JavaPsiFacade.getInstance(file.project).findClass(namespace, GlobalSearchScope.allScope(file.project))
    }

    /** The mapper method that a statement tag's `id` names. */
    @JvmStatic
    fun findMethodForTag(tag: XmlTag): PsiMethod? {
        val id = tag.getAttributeValue("id") ?: return null
        val file = tag.containingFile as? XmlFile ?: return null
        // Methods inherited by the interface are not searched. With overloads, the first one
        // declared is used.
        return findInterfaceForMapper(file)?.findMethodsByName(id, false)?.firstOrNull()
    }

    /**
     * The entity of a mapper from its XML: the class of its `BaseResultMap`, else of its first
     * resultMap whose type resolves; null when none does.
     */
    @JvmStatic
    fun findPropertyTarget(mappers: Collection<Mapper>): PropertyTarget? {
        val resultMaps = mappers.flatMap { it.resultMaps }
        // `BaseResultMap` wins only when its type resolves; otherwise the first resolvable
        // resultMap is used.
        val chosen = resultMaps.firstOrNull { it.id.stringValue == "BaseResultMap" && it.type.value != null }
                ?: resultMaps.firstOrNull { it.type.value != null } ?: return null
        val target = PropertyTarget()
        target.psiClass = chosen.type.value
        return target
    }

    /** The resultMap tag around [tag], or [tag] itself when it is one. */
    @JvmStatic
    fun findResultMap(tag: XmlTag?): XmlTag? {
        var current = tag
        // The walk starts at the tag itself.
        while (current != null && current.name != "resultMap") {
            current = current.parentTag
        }
        return current
    }

    /** The tag under the mapper's root tag (statement, sql or resultMap) that holds [tag]. */
    @JvmStatic
    fun findStatementTag(tag: XmlTag?): XmlTag? {
        // A root tag gives null; a direct child of the root is returned as it is.
        var current = tag ?: return null
        while (true) {
            val parent = current.parentTag ?: return null
            if (parent.parentTag == null) {
                return current
            }
            current = parent
        }
    }

    /**
     * The `columnPrefix` values of the association/collection tags around the attribute's tag,
     * outermost first: the prefix MyBatis puts before the attribute's column.
     */
    @JvmStatic
    fun getPropertyPrefix(attribute: XmlAttribute): String {
        var prefix = ""
        // The walk starts at the parent of the attribute's tag, so that tag's own columnPrefix is
        // not counted. A collection `c_` around an association `a_` gives "c_a_".
        var tag = attribute.parent?.parentTag
        while (tag != null && tag.name != "resultMap") {
            prefix = (tag.getAttributeValue("columnPrefix") ?: "") + prefix
            tag = tag.parentTag
        }
        return prefix
    }

    /** The `column` values inside [tag], each with its prefix (see [getPropertyPrefix]). */
    @JvmStatic
    fun collectColumnNames(tag: XmlTag): List<String> {
        val names = mutableListOf<String>()
        for (subTag in tag.subTags) {
            val column = subTag.getAttribute("column")
            val value = column?.value
            // Tags with a blank column are skipped, but their children are still searched.
            if (column != null && !value.isNullOrBlank()) {
                names.add(getPropertyPrefix(column) + value)
            }
            names.addAll(collectColumnNames(subTag))
        }
        return names
    }

    /**
     * Holds an empty list when the method has no containing class.
     */
    class MapperAttributes(val attributes: List<XmlAttributeValue>) {
        /** The statements' `id` values (what the SQL log calls the lookup's elements). */
        val elements: List<XmlAttributeValue> get() = attributes

        /** The `id` attributes holding them. */
        val xmlAttributes: List<XmlAttribute> get() = attributes.mapNotNull { it.parent as? XmlAttribute }
    }
}
