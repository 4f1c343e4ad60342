package com.lorveno.codegenerator.mapper

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag

/**
 * Helpers for mapper XML files: which files are mappers, which tag holds a statement, and the
 * CDATA/entity forms of statement text.
 */
object CdataHelper {
    private val STATEMENT_TAGS = setOf("select", "insert", "update", "delete")
    private val CDATA = Regex("<!\\[CDATA\\[(.*?)]]>", RegexOption.DOT_MATCHES_ALL)

    /** A mapper file is an XML file whose root tag is `mapper`. */
    @JvmStatic
    fun isMapperFile(file: PsiFile?): Boolean = file is XmlFile && file.rootTag?.name == "mapper"

    @JvmStatic
    fun isSupported(file: PsiFile?): Boolean = isMapperFile(file)

    @JvmStatic
    fun isCdataFile(file: PsiFile?): Boolean = isMapperFile(file)

    /** The statement tag (select/insert/update/delete, and `sql` when [includeSql]) around [element]. */
    @JvmStatic
    fun findSqlTag(element: PsiElement?, includeSql: Boolean): XmlTag? {
        var tag = PsiTreeUtil.getParentOfType(element, XmlTag::class.java, false)
        while (tag != null) {
            if (tag.name in STATEMENT_TAGS || (includeSql && tag.name == "sql")) {
                return tag
            }
            tag = tag.parentTag
        }
        return null
    }

    @JvmStatic
    fun findTag(element: PsiElement?, includeSql: Boolean): XmlTag? = findSqlTag(element, includeSql)

    /** The tag that holds [element] (itself too unless [strict]). */
    @JvmStatic
    fun findCdataElement(element: PsiElement?, strict: Boolean): XmlTag? = PsiTreeUtil.getParentOfType(element, XmlTag::class.java, strict)

    /** Text with its CDATA sections opened and its entities replaced by the characters they stand for. */
    @JvmStatic
    fun unescape(text: String): String {
        val parts = StringBuilder()
        var last = 0
        for (match in CDATA.findAll(text)) {
            parts.append(unescapeEntities(text.substring(last, match.range.first)))
            parts.append(match.groupValues[1])
            last = match.range.last + 1
        }
        parts.append(unescapeEntities(text.substring(last)))
        return parts.toString()
    }

    private fun unescapeEntities(text: String): String = text.replace("&lt;", "<").replace("&gt;", ">")
            .replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&")

    /** Text made safe for an XML text node: `&`, `<` and `>` as entities. */
    @JvmStatic
    fun escapeXml(text: String): String = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
}
