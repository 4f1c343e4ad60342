/*
 * Attaches soft references to Java string literals so that a qualified statement id can jump to,
 * and complete against, matching tags in mapper XML files. The contributor registers a
 * MapperReferenceProvider for every literal expression, and that provider decides for each literal
 * whether to create a MapperReference. The reference splits its qualified id at the last
 * separator. The part before it is the prefix that XmlMapperUtil.findMappers uses, and the part
 * after it is matched against the id attribute of the root tag's direct children. Completion
 * variants come from the DOM model's select, delete, insert and update elements instead.
 */
package com.lorveno.codegenerator.view

import com.lorveno.codegenerator.completion2.PlaceholderPatterns
import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.lorveno.codegenerator.dom.model.Mapper
import com.google.common.collect.Sets
import com.intellij.openapi.util.TextRange
import com.intellij.patterns.PsiJavaPatterns
import com.intellij.psi.ElementManipulators
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.PsiPolyVariantReferenceBase
import com.intellij.psi.PsiReferenceContributor
import com.intellij.psi.PsiReferenceRegistrar
import com.intellij.psi.ResolveResult
import com.intellij.util.xml.DomManager

class MapperReferenceContributor : PsiReferenceContributor() {
    override fun registerReferenceProviders(registrar: PsiReferenceRegistrar) {
        // The pattern matches every literal, and the provider does the filtering by value type,
        // project setting and surrounding call.
        registrar.registerReferenceProvider(PsiJavaPatterns.psiElement(PsiLiteralExpression::class.java), MapperReferenceProvider(this))
    }

    // range of the id part after the last separator, or the whole literal value when there is no separator
    internal fun getValueRange(element: PsiElement): TextRange{
        val text = element.text
        val i = text.lastIndexOf(PlaceholderPatterns.separator)
        if (-1==i){
            return ElementManipulators.getValueTextRange(element)
        }
        // Offsets are relative to the element's own text. For a 10-character literal whose last
        // separator is at index 5, the range runs from 6 to 9, which stops before the last
        // character, the closing quote of a Java string literal.
        return TextRange.create(i+1,text.length - 1)
    }

    class MapperReference(
        element: PsiElement,
        rng: TextRange?,
        private val qualifiedId: String
    ) : PsiPolyVariantReferenceBase<PsiElement>(element, rng, true) {
        override fun resolve(): PsiElement? {
            val list = findResults(qualifiedId)
            // A single target is returned only when exactly one tag matches. No match or several
            // matches give null, and multiResolve exposes all of them.
            return if (list.isNotEmpty() && list.size == 1) {
                list[0].element
            } else null
        }

        override fun multiResolve(incompleteCode: Boolean): Array<ResolveResult> {
            return findResults(qualifiedId).toTypedArray()
        }

        /**
         * Everything before the last separator is the prefix that selects mapper files, and the
         * text after it is the id. A blank prefix or a blank id gives an empty list.
         */
        private fun findResults(s: String): MutableList<ResolveResult> {
            val list = ArrayList<ResolveResult>()
            val prefix = s.substring(0, s.lastIndexOf(PlaceholderPatterns.separator))
            if (prefix.isBlank()){
                return list
            }
            val idx = s.lastIndexOf(PlaceholderPatterns.separator) + 1
            // This covers a separator at the very end, which leaves no id text.
            if (s.length <= idx){
                return list;
            }
            val id = s.substring(idx, s.length)
            if (id.isBlank()){
                return list;
            }
            val project = element.project
            val mapperFiles = XmlMapperUtil.findMappers(element, project, prefix)
            for (file in mapperFiles) {
                val rootTag = file.rootTag ?: continue
                // Only direct children of the root tag are searched, so nested tags are never
                // matched.
                for (tag in rootTag.subTags) {
                    if (tag.getAttributeValue("id") == id) {
                        val resolveResult: ResolveResult = ElementResolveResult(tag)
                        list.add(resolveResult)
                    }
                }
            }
            return list
        }

        override fun getVariants(): Array<Any> {
            return collectIds().toTypedArray()
        }

        private fun collectIds(): MutableSet<String> {
            // A set keeps an id that repeats across several mapper files or statement kinds to a
            // single variant.
            val set = Sets.newHashSet<String>()
            val idx = qualifiedId.lastIndexOf(PlaceholderPatterns.separator)
            // Without a separator there is no prefix to find mappers by, so no variants are
            // offered. MapperReferenceProvider relies on this empty result when it decides whether
            // to add the reference at all.
            if (idx == -1) {
                return set
            }
            val prefix = qualifiedId.substring(0, idx)

            val project = element.project
            // todo, if prefix blank return directly.
            val mapperFiles = XmlMapperUtil.findMappers(element, project, prefix)
            for (file in mapperFiles) {
                val domElement = DomManager.getDomManager(element.project).getDomElement(file.rootTag)
                // Only files whose root DOM element is the Mapper model contribute, and only the
                // four statement kinds below are collected.
                if (domElement is Mapper) {
                    val selects = domElement.selects
                    for (select in selects) {
                        set.add(select.id.toString())
                    }
                    val deletes = domElement.deletes
                    for (delete in deletes) {
                        set.add(delete.id.toString())
                    }
                    val inserts = domElement.inserts
                    for (insert in inserts) {
                        set.add(insert.id.toString())
                    }
                    val updates = domElement.updates
                    for (update in updates) {
                        set.add(update.id.toString())
                    }
                }
            }
            return set
        }

        override fun isSoft(): Boolean {
            // Being soft, an id that does not resolve is not flagged as an error in the Java code.
            return true
        }

    }

    /**
     * Wraps a matched tag for multiResolve and reports every result as valid.
     */
    private class ElementResolveResult(private val element: PsiElement) : ResolveResult {
        override fun getElement(): PsiElement {
            return element
        }

        override fun isValidResult(): Boolean {
            return true
        }
    }
}
