/*
 * Resolves and completes a mapper XML attribute value against column fragments that are collected
 * from select statements elsewhere in the project. findFragments takes the id of the enclosing
 * statement and qualifies it with the file namespace. It asks the file index which files reference
 * that key as a resultMap, gathers the matching select tags plus any tag named in
 * columnListAliases, and expands each tag into ColumnInfo entries. resolve, multiResolve and
 * getVariants each call findFragments again on every invocation. The first two match ids against
 * the namespace prefix plus the value, while completion offers ids with that prefix stripped.
 */
package com.lorveno.codegenerator.T.cache

import com.lorveno.codegenerator.index.IndexKeys
import com.lorveno.codegenerator.completion2.CodeGenUtils
import com.lorveno.codegenerator.completion2.IconProvider
import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.lorveno.codegenerator.dom.model.Mapper
import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.openapi.util.TextRange
import com.intellij.psi.ElementManipulators
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiPolyVariantReference
import com.intellij.psi.ResolveResult
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.sql.psi.impl.SqlReferenceExpressionImpl
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.xml.DomManager
import org.apache.commons.lang3.StringUtils
import java.util.Locale

/**
 * Reference from an attribute value in a mapper XML to the column fragments of the
 * selects whose resultMap is the id of the enclosing statement.
 */
class TagMapping(val theElement: PsiElement) : PsiPolyVariantReference {
    override fun getElement(): PsiElement {
        return theElement
    }

    override fun resolve(): PsiElement? {
        // The casts here require the element to be an XmlAttributeValue whose parent is an
        // XmlAttribute inside a tag; any other element throws ClassCastException.
        val value = (theElement as XmlAttributeValue).value
        val findFragments = findFragments(this.element)
        var property = (theElement.parent as XmlAttribute).parent.getAttributeValue("property")
        if (org.apache.commons.lang3.StringUtils.isNotBlank(property)) {
            // the property is not used here
        }
        if (findFragments.isNotEmpty()) {
            val prefix = XmlMapperUtil.getNamespacePrefix(element.parent as XmlAttribute)
            // Both sides are lowercased with the default locale, so prefix "user." with value
            // "name" gives target "user.name", which matches an id of "User.Name".
            val target = (prefix + value).lowercase(Locale.getDefault())
            val map = findFragments.filter { it.id.lowercase(Locale.getDefault()) == target }
            if (map.isNotEmpty()) {
                // Only the first match is returned; when several fragments share an id,
                // multiResolve is the one that exposes all of them.
                return map[0].tag
            }
        }
        return null
    }

    override fun getRangeInElement(): TextRange {
        // The range covers only the value text without its quotes, so rename and highlighting
        // touch the value alone.
        return ElementManipulators.getValueTextRange(theElement);
    }

    override fun getCanonicalText(): String {
        return element.text
    }

    override fun handleElementRename(newElementName: String): PsiElement {
        // Replaces the attribute value's content with the new name; the !! throws if the
        // manipulator returns null.
        return ElementManipulators.getManipulator(element).handleContentChange(element, newElementName)!!
    }

    override fun bindToElement(element: PsiElement): PsiElement {
        // No rebinding happens: this returns the current target, or the passed element unchanged
        // when nothing resolves.
        return resolve()?:element
    }

    override fun isSoft(): Boolean {
        // Being soft, an unresolved value is not reported as an error.
        return true;
    }

    override fun multiResolve(incompleteCode: Boolean): Array<ResolveResult> {

        var result = ArrayList<ResolveResult>();
        val value = (theElement as XmlAttributeValue).value
        val findFragments = findFragments(this.element)

        var property = (theElement.parent as XmlAttribute).parent.getAttributeValue("property")
        if (org.apache.commons.lang3.StringUtils.isNotBlank(property)) {
            // the property is not used here
        }
        if (findFragments.isNotEmpty()) {
            val prefix = XmlMapperUtil.getNamespacePrefix(element.parent as XmlAttribute)
            val target = (prefix + value).lowercase(Locale.getDefault())
            val map = findFragments.filter { it.id.lowercase(Locale.getDefault()) == target}
            if (map.isNotEmpty()) {
                map.forEach {
                    // Every matching tag becomes one result, so duplicate ids yield several
                    // targets; no fragments or no match gives an empty array.
                    result.add(ReferenceResult(it.tag))
                }
            }
        }

        return result.toTypedArray();
    }


    override fun isReferenceTo(element: PsiElement): Boolean {
        val resolveResults = multiResolve(false)
        for (resolveResult in resolveResults) {
            val psiElement = resolveResult.element
            // Equivalence is decided by the PsiManager rather than by identity.
            if(element.manager.areElementsEquivalent(element, psiElement)) {
                return true;
            }
            // support reference two level
            if(psiElement is SqlReferenceExpressionImpl && element == psiElement.resolve()) {
                return true
            }
        }
        return false;
    }

    override fun getVariants(): Array<Any> {
        var findFragments = findFragments(theElement)
        val result = ArrayList<Any>()
        val propertyValue = (theElement.parent as XmlAttribute).parent.getAttributeValue("property")
        // With a missing or blank property the ranking below compares against an empty string, so
        // shorter ids rank higher.
        var property: String = ""
        if (StringUtils.isNotBlank(propertyValue)) {
            property = propertyValue!!
        }

        if (!findFragments.isEmpty()) {
            val prefix = XmlMapperUtil.getNamespacePrefix(theElement.parent as XmlAttribute)
            // With a namespace prefix, only ids starting with it are offered and the prefix is
            // removed, so resolve can rebuild the full id by adding it back.
            if (!prefix.isBlank()) {
                findFragments.forEach {
                    val id = it.id
                    if (id.startsWith(prefix)) {
                        val lookupValue = id.substring(prefix.length)
                        val columnAliases = it.columnAliases
                        // Priority is 1000 minus the edit distance to the property, e.g. lookup
                        // "name" against property "name" gets 1000 and against "nam" gets 999, so
                        // closer names sort first.
                        val element =
                            PrioritizedLookupElement.withPriority(
                                LookupElementBuilder.create(lookupValue)
                                    .withIcon(IconProvider.collapseIcon)
                                    .withTypeText("parse sql from $columnAliases")
                                ,
                                1000 - CodeGenUtils.getEditDistance(lookupValue, property)
                            )
                        result.add(element)
                    }
                }
            } else {
                // With no prefix, every fragment id is offered whole.
                findFragments.forEach {
                    val id = it.id
                    val columnAliases = it.columnAliases
                    val element = LookupElementBuilder.create(id)
                        .withIcon(IconProvider.collapseIcon)
                        .withTypeText("parse sql from $columnAliases")
                    result.add(
                        PrioritizedLookupElement.withPriority(element, 1000 - CodeGenUtils.getEditDistance(id, property))
                    )
                }
            }
            return result.toTypedArray()
        }
        return arrayOf()
    }

    /**
     * Wraps a resolved tag; every result built here reports itself as valid.
     */
    private class ReferenceResult(private val element:PsiElement) : ResolveResult {
        override fun getElement(): PsiElement? {
            return element;
        }

        override fun isValidResult(): Boolean {
            return true;
        }
    }

    companion object {
        /**
         * When the statement id equals a key here, the tag named by the value is also looked up in
         * the same file and added to the results.
         */
        val columnListAliases = mapOf("BaseResultMap" to "Base_Column_List", "JoinResultMap" to "Join_Column_List")

        class FragmentCacheProvider() : CachedValueProvider<List<ColumnInfo>> {
            override fun compute(): CachedValueProvider.Result<List<ColumnInfo>>? {
                TODO("Not yet implemented")
            }
        }
    }

    fun findFragments(element: PsiElement): List<ColumnInfo> {
        val attribute: XmlAttribute = (element as XmlAttributeValue).parent as XmlAttribute
        // Returns an empty list for a detached attribute, a non-XML file, a missing namespace, no
        // enclosing statement or a statement without an id.
        val xmlTag = attribute.parent ?: return emptyList()
        val file = xmlTag.containingFile
        if (file == null || file !is XmlFile) {
            return emptyList()
        }
        val statementId = XmlMapperUtil.findStatementTag(xmlTag)
        val namespace = XmlMapperUtil.getNamespace(file) ?: return emptyList()

        val idAttribute = statementId?.getAttribute("id") ?: return emptyList();
        val idValue = idAttribute.value
        // For example, namespace "a.UserMapper" with statement id "BaseResultMap" gives key
        // "a.UserMapper.BaseResultMap".
        val key =  namespace + "." + idValue

        val project = element.getProject()
        // The index is queried with a fixed text prefix joined to the key, and the search spans
        // the whole project scope including libraries.
        val resultMapIds = FileBasedIndex.getInstance().getContainingFiles(
            IndexKeys.resultMapIdIndex,
            "MybatisSelectReferenceResultMapId@" + key, GlobalSearchScope.allScope(project)
        )
        val manager = PsiManager.getInstance(project)
        // Every indexed file is assumed to map to a PSI file that is an XmlFile; otherwise the !!
        // or the cast throws.
        val files = resultMapIds.map { manager.findFile(it)!! }.map { it as XmlFile }
        val result = ArrayList<XmlTag>()
        val cacheResult = ArrayList<ColumnInfo>()
        for (item in files) {
            val domElement = DomManager.getDomManager(project).getDomElement(item.rootTag!!)
            if (domElement is Mapper) {
                var namespaceValue = domElement.namespace
                for (select in domElement.selects) {
                    val resultMapString = select.resultMap.stringValue
                    // Selects without a resultMap cannot point at this statement and are skipped.
                    if (resultMapString.isNullOrBlank()) {
                        continue
                    }
                    // 这个resultMap的值, 可能是 123 也可能是 123.456 的格式.
                    // 有效值只能是
                    // 1. 值中包括了迎面.
                    // 2. 值不包括已点，但是和 namespace 拼接之后可以匹配。
                    if (resultMapString.contains(".")) {
                        if (resultMapString == key) {
                            result.add(select.xmlTag!!)
                        }
                    } else {
                        // For example, resultMap "BaseResultMap" in a mapper with namespace
                        // "a.UserMapper" matches the key "a.UserMapper.BaseResultMap".
                        if (namespaceValue.stringValue + "." + resultMapString == key) {
                            result.add(select.xmlTag!!)
                        }
                    }
                }
            }
        }
        // 继续加一些自定义的行为。
        for ((key, value) in columnListAliases) {
            // The loop variable key shadows the outer key, so this compares the bare statement id
            // and not the qualified one.
            if (idValue == key) {
                val find = XmlMapperUtil.findTagByName(file, value)
                if (find != null) {
                    result.add(find)
                }
            }
        }
        result.forEach {
            // Each collected tag contributes its own ColumnInfo list; the lists are concatenated
            // and duplicates across tags are kept.
            cacheResult.addAll(ResultMapColumnCache.getColumnInfos(project, it))
        }
        return cacheResult
    }
}
