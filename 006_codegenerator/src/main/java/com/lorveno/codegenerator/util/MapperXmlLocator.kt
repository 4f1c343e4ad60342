package com.lorveno.codegenerator.util

import com.lorveno.codegenerator.dom.model.Mapper
import com.lorveno.codegenerator.dom.model.ResultMap
import com.lorveno.codegenerator.model.mapping.column.ColumnMapping
import com.lorveno.codegenerator.view.database.DatabaseTypeHelper
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.VirtualFileVisitor
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag

/**
 * Finds mapper XML files, their namespace and their statement tags. A mapper XML is an XML file
 * whose root tag is `<mapper namespace="...">`.
 */
object MapperXmlLocator {
    private const val MAPPER = "mapper"
    private const val NAMESPACE = "namespace"
    private val STATEMENT_TAGS = setOf("select", "insert", "update", "delete", "sql")
    private val SKIPPED_DIRS = setOf("target", "build", "out", "node_modules")

    // <!--$var name=value--> written by the sql comment intention before a statement tag
    private val VAR_COMMENT = Regex("""<!--\s*\${'$'}var\s+([\w.]+)\s*=(.*?)-->""", RegexOption.DOT_MATCHES_ALL)
    // <!--@Table name--> in a resultMap names its table (the comment CommentSqlInjector reads as SQL)
    private val TABLE_COMMENT = Regex("""<!--\s*@Table\s+([`"\[]?[\w.]+[`"\]]?)""")
    /**
     * Tags with these ids in any of the mapper files are deleted before writeResultMap adds its
     * own.
     */
    private val JOIN_TAG_IDS = setOf("Join_Column_List", "Json_Column_List", "JoinResultMap")
    /**
     * The first table after insert into, update, delete from or from, in any case, optionally in
     * quotes or brackets.
     */
    private val TABLE_IN_SQL = Regex("""(?i)\b(?:insert\s+into|update|delete\s+from|from)\s+([`"\[]?[\w.]+[`"\]]?)""")

    fun isMapperXml(file: PsiFile?): Boolean {
        val rootTag = (file as? XmlFile)?.rootTag ?: return false
        return rootTag.name == MAPPER
    }

    /**
     * Only looks at the file's text, without building the tag tree, for callers that run often
     * (comment toggling in injected SQL).
     */
    fun isMapperXmlShallow(file: PsiFile): Boolean {
        if (file !is XmlFile) return false
        // Any occurrence of "<mapper" counts, in a comment or a longer tag name too, so this can
        // be true where isMapperXml is false.
        return file.viewProvider.contents.indexOf("<$MAPPER") >= 0
    }

    fun namespaceOf(xmlFile: XmlFile): String? {
        val rootTag = xmlFile.rootTag ?: return null
        if (rootTag.name != MAPPER) return null
        // A blank namespace gives null, so findAllMapperXmlFiles does not list that file.
        return rootTag.getAttributeValue(NAMESPACE)?.trim()?.takeIf { it.isNotEmpty() }
    }

    fun mapperClassOf(xmlFile: XmlFile): PsiClass? {
        val namespace = namespaceOf(xmlFile) ?: return null
        return JavaPsiFacade.getInstance(xmlFile.project).findClass(namespace, GlobalSearchScope.allScope(xmlFile.project))
    }

    /**
     * The statement tag (select, insert, update, delete or sql directly under `<mapper>`) that holds
     * the element; with strict the element itself is not taken.
     */
    fun findStatementTag(element: PsiElement, strict: Boolean): XmlTag? {
        // With strict false, a tag passed in is itself a candidate.
        var tag = PsiTreeUtil.getParentOfType(element, XmlTag::class.java, strict)
        while (tag != null) {
            // A tag is taken only as a direct child of <mapper>; a <sql> inside another tag is
            // passed over.
            if (tag.name in STATEMENT_TAGS && tag.parentTag?.name == MAPPER) return tag
            tag = tag.parentTag
        }
        return null
    }

    fun findStatementTagById(xmlFile: XmlFile, id: String): XmlTag? {
        val rootTag = xmlFile.rootTag ?: return null
        // Only direct children are searched, and the first tag with the id wins.
        return rootTag.subTags.firstOrNull { it.name in STATEMENT_TAGS && it.getAttributeValue("id") == id }
    }

    fun findStatements(rootTag: XmlTag, type: String): List<XmlTag> = rootTag.findSubTags(type).toList()

    /**
     * The `<sql>` fragment that an include refid names: "id" in this file, or "namespace.id" in the
     * mapper XML of that namespace.
     */
    fun findSqlFragment(xmlFile: XmlFile, refId: String): XmlTag? {
        // The last dot splits the refid: "com.x.UserMapper.Base_Column_List" gives namespace
        // "com.x.UserMapper" and id "Base_Column_List".
        val dot = refId.lastIndexOf('.')
        // A qualified refid never looks in the including file unless that file has the same
        // namespace.
        val files = if (dot < 0) listOf(xmlFile) else findXmlFiles(null, xmlFile.project, refId.substring(0, dot))
        val id = refId.substring(dot + 1)
        for (file in files) {
            val fragment = file.rootTag?.findSubTags("sql")?.firstOrNull { it.getAttributeValue("id") == id }
            if (fragment != null) return fragment
        }
        return null
    }

    /**
     * The mapper XML files of the project whose namespace is the given qualified name.
     */
    fun findXmlFiles(mapperClass: PsiClass?, project: Project, namespace: String): List<XmlFile> {
        return findAllMapperXmlFiles(project).filter { namespaceOf(it) == namespace }
    }

    /**
     * Every mapper XML file under the project's base folder (build output and hidden folders
     * left out).
     */
    fun findAllMapperXmlFiles(project: Project): List<XmlFile> {
        val basePath = project.basePath ?: return emptyList()
        // Null when the base folder is not in the virtual file system, giving an empty result.
        val baseDir = VirtualFileManager.getInstance().findFileByUrl("file://$basePath") ?: return emptyList()
        val psiManager = PsiManager.getInstance(project)
        val found = mutableListOf<XmlFile>()
        VfsUtilCore.visitChildrenRecursively(baseDir, object : VirtualFileVisitor<Any>() {
            override fun visitFile(file: VirtualFile): Boolean {
                // Returning false for a folder skips its whole subtree.
                if (file.isDirectory) return !file.name.startsWith(".") && file.name !in SKIPPED_DIRS
                if (file.extension.equals("xml", ignoreCase = true)) {
                    val xmlFile = psiManager.findFile(file) as? XmlFile
                    if (xmlFile != null && namespaceOf(xmlFile) != null) found.add(xmlFile)
                }
                return true
            }
        })
        return found
    }

    /** The mapper XML files, once each: each is a `<mapper resource>` of the test configuration. */
    fun toXmlFolders(xmlFiles: List<XmlFile>): List<VirtualFile> {
        // Files with no virtual file are dropped, and the same file listed twice is kept once.
        return xmlFiles.mapNotNull { it.virtualFile }.distinct()
    }

    /**
     * Each file as a resource path ("com/example/mapper/UserMapper.xml"): relative to the
     * `resources` folder that holds it, else to the project base.
     */
    fun resolveXmlFolders(project: Project, folders: List<VirtualFile>): List<String> {
        return folders.map { folder ->
            var root: VirtualFile? = folder
            // Climbs to the nearest folder named "resources":
            // ".../src/main/resources/com/x/UserMapper.xml" gives "com/x/UserMapper.xml".
            while (root != null && root.name != "resources") root = root.parent
            val relative = if (root != null) VfsUtilCore.getRelativePath(folder, root, '/') else null
            relative ?: project.basePath?.let { base -> folder.path.removePrefix(base).trimStart('/') } ?: folder.path
        }.distinct()
    }

    /**
     * The values of the `<!--$var name=value-->` comments inside the statement tag and right before
     * it, by name.
     */
    fun extractDefaults(tag: XmlTag): Map<String, String> {
        val result = linkedMapOf<String, String>()
        val before = mutableListOf<String>()
        var sibling = tag.prevSibling
        // Only comments and whitespace are stepped over; any other sibling ends the search.
        while (sibling is PsiComment || sibling is PsiWhiteSpace) {
            // Inserting at the front keeps the comments in document order.
            if (sibling is PsiComment) before.add(0, sibling.text)
            sibling = sibling.prevSibling
        }
        // The tag's own text is read last, so a name set both before and inside it takes the inner
        // value.
        for (text in before + tag.text) {
            // The value is everything after "=" up to "-->", trimmed: "<!--$var id= 5 -->" gives
            // id to "5".
            VAR_COMMENT.findAll(text).forEach { result[it.groupValues[1]] = it.groupValues[2].trim() }
        }
        return result
    }

    /**
     * The first table named by a statement (insert into, update, delete from, from) of the files.
     */
    fun tableNameFromFiles(xmlFiles: List<XmlFile>): String? {
        for (xmlFile in xmlFiles) {
            val rootTag = xmlFile.rootTag ?: continue
            for (tag in rootTag.subTags) {
                // <sql> fragments are skipped; only real statements name the table.
                if (tag.name !in STATEMENT_TAGS || tag.name == "sql") continue
                val match = TABLE_IN_SQL.find(tag.value.text) ?: continue
                // Quotes and brackets are stripped: "`user`" gives "user".
                return match.groupValues[1].trim('`', '"', '[', ']')
            }
        }
        return null
    }

    /**
     * The table of a mapper: the `<!--@Table name-->` comment of its `BaseResultMap`, else of its
     * first resultMap that holds one.
     */
    fun findTableName(mappers: Collection<Mapper>): String? {
        // false sorts before true and the sort is stable, so BaseResultMap comes first and the
        // rest keep their order.
        val resultMaps = mappers.flatMap { it.resultMaps }.sortedBy { it.id.stringValue != "BaseResultMap" }
        for (resultMap in resultMaps) {
            val match = TABLE_COMMENT.find(resultMap.xmlTag?.text ?: continue) ?: continue
            return match.groupValues[1].trim('`', '"', '[', ']')
        }
        return null
    }

    /** The resultMap of a mapper's table: its `BaseResultMap`, else its first resultMap marked with `@Table`. */
    fun findResultMap(mappers: Collection<Mapper>): ResultMap? {
        val resultMaps = mappers.flatMap { it.resultMaps }
        return resultMaps.firstOrNull { it.id.stringValue == "BaseResultMap" }
            ?: resultMaps.firstOrNull { TABLE_COMMENT.containsMatchIn(it.xmlTag?.text ?: "") }
    }

    /**
     * Writes into [xmlFile] what the generator's join plugin writes for a table: `Join_Column_List`
     * (`prefix.column as prefix_column`), `Json_Column_List` (the columns of the table aliased `c` as
     * JSON keys, in the form of the file's database) and `JoinResultMap` of [type] over the aliased
     * columns, ids first. The tags of those ids that the mapper files already hold are replaced.
     */
    fun writeResultMap(mappers: Collection<Mapper>, xmlFile: XmlFile, prefix: String, mappings: List<ColumnMapping?>, type: String?) {
        val rootTag = xmlFile.rootTag ?: return
        // Null mappings are dropped; ids move first, others keep their order.
        val columns = mappings.filterNotNull().sortedBy { !it.id }
        // Read before the write action starts, not inside it.
        val dbType = DatabaseTypeHelper.databaseType(xmlFile.project, xmlFile)
        WriteCommandAction.runWriteCommandAction(xmlFile.project) {
            // Old tags go first, from every mapper file, so the new ids are not duplicated.
            mappers.mapNotNull { it.xmlTag }.flatMap { it.subTags.toList() }
                .filter { it.getAttributeValue("id") in JOIN_TAG_IDS }
                .forEach { it.delete() }
            // Prefix "u" and column "name" give "u.name as u_name".
            val joinColumns = rootTag.createChildTag("sql", "", columns.joinToString(", ") { "$prefix.${it.column} as ${prefix}_${it.column}" }, false)
            joinColumns.setAttribute("id", "Join_Column_List")
            rootTag.addSubTag(joinColumns, false)
            val jsonColumns = rootTag.createChildTag("sql", "", columns.joinToString(", ") { jsonColumn(dbType, it) }, false)
            jsonColumns.setAttribute("id", "Json_Column_List")
            rootTag.addSubTag(jsonColumns, false)
            val resultMap = rootTag.createChildTag("resultMap", "", null, false)
            resultMap.setAttribute("id", "JoinResultMap")
            if (type != null) resultMap.setAttribute("type", type)
            for (column in columns) {
                val child = resultMap.createChildTag(if (column.id) "id" else "result", "", null, false)
                // Uses the alias from Join_Column_List, not the bare column.
                child.setAttribute("column", "${prefix}_${column.column}")
                child.setAttribute("property", column.property)
                resultMap.addSubTag(child, false)
            }
            rootTag.addSubTag(resultMap, false)
        }
    }

    /**
     * Property userName, column user_name: SqlServer gives "c.user_name as [userName]", Oracle
     * "'userName' value c.user_name", any other "'userName', c.user_name".
     */
    private fun jsonColumn(dbType: String?, column: ColumnMapping): String = when {
        "SqlServer".equals(dbType, true) -> "c.${column.column} as [${column.property}]"
        "Oracle".equals(dbType, true) -> "'${column.property}' value c.${column.column}"
        else -> "'${column.property}', c.${column.column}"
    }

    /**
     * Turns plain SQL into mapper XML text: each literal compared with or inserted into a column
     * becomes `#{property}`, and `<`/`>` are escaped for XML.
     */
    fun convertSqlToMybatis(sql: String): String {
        var text = sql.trim()
        // The values group is greedy and runs to the last ")" of the text.
        val insert = Regex("""(?is)(insert\s+into\s+[\w.`"]+\s*\()(.*?)(\)\s*values\s*\()(.*)(\))""").find(text)
        if (insert != null) {
            val columns = insert.groupValues[2].split(',').map { it.trim().trim('`', '"') }
            val values = splitValues(insert.groupValues[4])
            // When the counts differ, the insert is left as is.
            if (columns.size == values.size) {
                val params = columns.joinToString(", ") { "#{${toProperty(it)}}" }
                // "insert into t (user_id, name) values (1, 'a')" becomes "insert into t (user_id,
                // name) values (#{userId}, #{name})".
                text = text.replaceRange(insert.range, insert.groupValues[1] + insert.groupValues[2] + insert.groupValues[3] + params + ")")
            }
        }
        // A literal is a quoted string ('' inside kept) or a number; "u.user_id = 5" gives
        // "u.user_id = #{userId}".
        val comparison = Regex("""(?i)([`"]?([\w.]+)[`"]?\s*(?:<=|>=|<>|!=|=|<|>|\blike\b)\s*)('(?:[^']|'')*'|-?\d+(?:\.\d+)?)""")
        text = comparison.replace(text) { m -> m.groupValues[1] + "#{" + toProperty(m.groupValues[2].substringAfterLast('.')) + "}" }
        // Escaping runs last, so operators left in the text become &lt; and &gt; too.
        return text.replace("<", "&lt;").replace(">", "&gt;")
    }

    private fun splitValues(values: String): List<String> {
        val parts = mutableListOf<String>()
        val current = StringBuilder()
        var quoted = false
        for (c in values) {
            // A doubled '' toggles twice, so a comma after it is still inside the quote.
            if (c == '\'') quoted = !quoted
            if (c == ',' && !quoted) {
                parts.add(current.toString().trim()); current.setLength(0)
            } else current.append(c)
        }
        parts.add(current.toString().trim())
        return parts
    }

    private fun toProperty(column: String): String {
        // "USER_ID" gives "userId"; a name of only underscores is returned unchanged.
        val parts = column.lowercase().split('_').filter { it.isNotEmpty() }
        if (parts.isEmpty()) return column
        return parts.first() + parts.drop(1).joinToString("") { it.replaceFirstChar(Char::uppercase) }
    }
}
