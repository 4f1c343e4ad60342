package com.lorveno.codegenerator.completion2

import com.lorveno.codegenerator.constants.MapperTags
import com.lorveno.codegenerator.mapper.MapperSqlParser
import com.lorveno.codegenerator.property.PropertyTagParser
import com.lorveno.codegenerator.search.TagSearchResult
import com.lorveno.codegenerator.util.MapperXmlLocator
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
 * Helpers over mapper XML files: whether a file is a mapper, its namespace, its tags by id, and the
 * mapper interface and methods its namespace and ids name.
 */
object XmlMapperUtil {

    /** A mapper file is an XML file whose root tag is {@code <mapper>}. */
    @JvmStatic
    fun isMapperFile(file: PsiFile?): Boolean {
        // A null or non-XML file is never a mapper, and the root tag must be named exactly mapper.
        return file is XmlFile && file.rootTag?.name == "mapper"
    }

    /** The namespace attribute of the mapper root tag, or null when the file has none. */
    @JvmStatic
    fun getNamespace(file: XmlFile): String? {
        val rootTag = file.rootTag ?: return null
        if (rootTag.name != "mapper") {
            return null
        }
        return rootTag.getAttributeValue("namespace")
    }

    /** The interface the mapper's namespace names, searched in the whole project. */
    @JvmStatic
    fun findMapperClass(file: XmlFile): PsiClass? {
        val namespace = getNamespace(file) ?: return null
        val project = file.project
        // allScope includes libraries, so a mapper interface from a dependency is found too.
        return JavaPsiFacade.getInstance(project).findClass(namespace, GlobalSearchScope.allScope(project))
    }

    /** The mapper interface and its method named by the id of a statement tag. */
    @JvmStatic
    fun findMapperMethod(tag: XmlTag): Pair<PsiClass, PsiMethod>? {
        val id = tag.getAttributeValue("id") ?: return null
        val file = tag.containingFile as? XmlFile ?: return null
        val mapperClass = findMapperClass(file) ?: return null
        // Overloads share one id, so the first method of that name is taken, whether declared or
        // inherited (true).
        val method = mapperClass.findMethodsByName(id, true).firstOrNull() ?: return null
        return Pair(mapperClass, method)
    }

    /** The method of the mapper interface named by the id of a statement tag. */
    @JvmStatic
    fun findIdMethod(tag: XmlTag): PsiMethod? {
        return findMapperMethod(tag)?.second
    }

    /** The nearest enclosing tag of an element; with strict, never the element itself. */
    @JvmStatic
    fun findTag(element: PsiElement, strict: Boolean): XmlTag? {
        return PsiTreeUtil.getParentOfType(element, XmlTag::class.java, strict)
    }

    /** The tag itself or its nearest ancestor that has an id others refer to (statement, sql, resultMap …). */
    @JvmStatic
    fun findStatementTag(tag: XmlTag): XmlTag? {
        var current: XmlTag? = tag
        while (current != null) {
            if (MapperTags.idTagNames.contains(current.name)) {
                return current
            }
            current = current.parentTag
        }
        return null
    }

    /** The tag directly under the root whose id is the given one, whatever its name. */
    @JvmStatic
    fun findTagByName(file: XmlFile, id: String): XmlTag? {
        // Only direct children of the root are searched; when ids repeat, the first match wins.
        return file.rootTag?.subTags?.firstOrNull { it.getAttributeValue("id") == id }
    }

    /** The {@code <sql>} fragment with the given id directly under the root. */
    @JvmStatic
    fun findSqlFragmentTag(file: XmlFile, id: String): XmlTag? {
        return file.rootTag?.findSubTags("sql")?.firstOrNull { it.getAttributeValue("id") == id }
    }

    /** Statement tags and the {@code <sql>} fragment: the tags whose body is SQL. */
    private val SQL_TAG_NAMES = setOf("select", "insert", "update", "delete", "sql")

    /** Include chains deeper than this are taken as a cycle and not followed. */
    private const val MAX_INCLUDE_DEPTH = 10

    /** A file whose text holds {@code #{…}} templates: a mapper XML file. */
    @JvmStatic
    fun isTemplateFile(file: PsiFile?): Boolean = isMapperFile(file)

    /** The enclosing statement or {@code <sql>} tag of an element; with strict, never the element itself. */
    @JvmStatic
    fun findSqlTag(element: PsiElement, strict: Boolean): XmlTag? {
        // Unlike findStatementTag, resultMap and parameterMap are not stopping points, so an
        // element inside them climbs to the root and gives null.
        var tag = findTag(element, strict)
        while (tag != null) {
            if (SQL_TAG_NAMES.contains(tag.name)) {
                return tag
            }
            tag = tag.parentTag
        }
        return null
    }

    /** The tag directly under the root with the given id. */
    @JvmStatic
    fun findTagById(file: XmlFile, id: String): XmlTag? = findTagByName(file, id)

    /**
     * Adds to the list the refid, with the prefix before it, of every {@code <include>} inside the
     * tag; when recursive, also those of the {@code <sql>} fragments of the same file they include.
     */
    @JvmStatic
    fun collectIncludeIds(tag: XmlTag, list: MutableList<String>, recursive: Boolean, depth: Int, prefix: String) {
        // findChildrenOfType searches all descendants, so includes nested in if, where or foreach
        // are found too.
        val includes = PsiTreeUtil.findChildrenOfType(tag, XmlTag::class.java).filter { it.name == "include" }
        for (include in includes) {
            val refid = include.getAttributeValue("refid") ?: continue
            // The refid is added as written before it is followed; an id included twice is added
            // twice.
            list.add(prefix + refid)
            // At MAX_INCLUDE_DEPTH (10) the refid is still added but no longer followed, which
            // stops include cycles.
            if (recursive && depth < MAX_INCLUDE_DEPTH) {
                // Fragments are searched in the same file only.
                val file = tag.containingFile as? XmlFile ?: continue
                // A prefixed refid is matched by its last part: "a.b.Mapper.cols" looks for the id
                // "cols" here.
                val fragment = findSqlFragmentTag(file, refid.substringAfterLast('.')) ?: continue
                collectIncludeIds(fragment, list, true, depth + 1, prefix)
            }
        }
    }

    /** A class that can be a mapper: an interface, whose qualified name a mapper namespace names. */
    @JvmStatic
    fun isMapperClass(clazz: PsiClass?): Boolean = clazz != null && clazz.isInterface

    /**
     * One level of indentation in the mapper file: the leading blanks of the root tag's first child
     * tag, four spaces where the file shows none.
     */
    @JvmStatic
    fun getIndent(file: XmlFile, project: Project): String {
        // A mapper with no child tags gives the default indent.
        val firstChild = file.rootTag?.subTags?.firstOrNull() ?: return DEFAULT_INDENT
        val text = file.text
        val start = firstChild.textRange.startOffset
        // On the first line lastIndexOf gives -1, so the +1 makes the line start 0.
        val lineStart = text.lastIndexOf('\n', start - 1) + 1
        val indent = text.substring(lineStart, start)
        // "<mapper>\n\t<select" gives "\t". A child tag sharing its line with other text gives
        // non-blank text, so the default is used instead.
        return if (indent.isNotEmpty() && indent.isBlank()) indent else DEFAULT_INDENT
    }

    private const val DEFAULT_INDENT = "    "

    /** The mapper XML files, in the element's search scope, whose namespace is the given one. */
    @JvmStatic
    fun findMappers(element: PsiElement, project: Project, namespace: String): List<XmlFile> {
        val psiManager = PsiManager.getInstance(project)
        // Files that don't parse as XML are dropped, and the namespace must match exactly.
        return FilenameIndex.getAllFilesByExt(project, "xml", SearchScopes.getSearchScope(element))
            .mapNotNull { psiManager.findFile(it) as? XmlFile }
            .filter { getNamespace(it) == namespace }
    }

    /**
     * The values that the `<!--$var name=value-->` comments of a statement give its `#{…}`/`${…}` placeholders
     * (006 `MapperXmlLocator.extractDefaults`), keyed by the placeholder as written, e.g. `#{id}`.
     */
    fun findParamDefaultValues(tag: XmlTag): Map<String, String> {
        val defaults = MapperXmlLocator.extractDefaults(tag)
        return MapperSqlParser.collectConditionNames(tag).mapNotNull { token ->
            val property = PropertyTagParser(token.substring(2, token.length - 1))["property"]
            // A placeholder without a default is left out of the map, and a repeated placeholder
            // gives a single key.
            defaults[property]?.let { token to it }
        }.toMap()
    }

    /**
     * The {@code <bind>} tags directly in the tag: the bound name, its name attribute's value element
     * and the value attribute's value element (the OGNL expression giving its type).
     */
    @JvmStatic
    fun getTriples(tag: XmlTag): List<Triple<String, XmlAttributeValue, XmlAttributeValue>> {
        val result = ArrayList<Triple<String, XmlAttributeValue, XmlAttributeValue>>()
        // Only direct children are read, so a bind inside if or foreach is not found.
        for (bind in tag.findSubTags("bind")) {
            val name = bind.getAttributeValue("name") ?: continue
            // A bind missing either attribute, or an attribute without a value element, is
            // skipped.
            val nameElement = bind.getAttribute("name")?.valueElement ?: continue
            val valueElement = bind.getAttribute("value")?.valueElement ?: continue
            result.add(Triple(name, nameElement, valueElement))
        }
        return result
    }

    /** The id attribute values, in the mapper files of the namespace, that name the method. */
    class References(val results: List<XmlAttributeValue>)

    /**
     * Overloaded methods share a name, so they give the same results.
     */
    @JvmStatic
    fun findReferences(method: PsiMethod, project: Project, namespace: String): References {
        val results = ArrayList<XmlAttributeValue>()
        for (file in findMappers(method, project, namespace)) {
            // Only the first tag with the method's id counts in each mapper file.
            val tag = findTagByName(file, method.name) ?: continue
            tag.getAttribute("id")?.valueElement?.let { results.add(it) }
        }
        return References(results)
    }

    /** The statement tags, in the mapper files of the namespace, whose id is the method's name, and their id attributes. */
    @JvmStatic
    fun searchXmlTags(method: PsiMethod, project: Project, namespace: String): TagSearchResult {
        val tags = ArrayList<XmlTag>()
        val attributes = ArrayList<XmlAttribute>()
        for (file in findMappers(method, project, namespace)) {
            val tag = findTagByName(file, method.name) ?: continue
            tags.add(tag)
            tag.getAttribute("id")?.let { attributes.add(it) }
        }
        return TagSearchResult(tags, attributes)
    }
}
