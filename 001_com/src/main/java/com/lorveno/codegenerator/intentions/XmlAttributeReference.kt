/*
 * Makes one segment of an XML attribute value, chosen by index, a reference to a Java field or
 * property. A resolver built by ReferenceResolverFactory for the whole attribute maps the index to
 * a member. Completion needs the class holding the segment. That is the attribute's own type class
 * for the first segment or a value without separators; otherwise it is the class
 * SqlStatementService reports for the member resolved at the previous index. Renames of method
 * targets, or of unresolved segments, are written back as property names.
 */
package com.lorveno.codegenerator.intentions

import com.lorveno.codegenerator.service.SqlStatementService
import com.lorveno.codegenerator.completion2.BeanNames
import com.lorveno.codegenerator.completion2.ClassMemberUtil
import com.lorveno.codegenerator.completion2.PlaceholderPatterns
import com.lorveno.codegenerator.dom.DomTypeUtil
import com.google.common.base.Optional
import com.intellij.codeInsight.completion.JavaLookupElementBuilder
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiReferenceBase
import com.intellij.psi.PsiSubstitutor
import com.intellij.psi.xml.XmlAttributeValue

class XmlAttributeReference(element: XmlAttributeValue, referTo: TextRange, var index: Int) : PsiReferenceBase<XmlAttributeValue>(element, referTo, false) {

    /**
     * Built once per reference from the attribute element; resolve and findTargetClass both query
     * it by segment index.
     */
    var resolver: ReferenceTargetResolver<*, *> = ReferenceResolverFactory.create(element)

    /**
     * Overridden to true, so the false soft flag passed to the base constructor has no effect, and
     * an unresolved segment is not reported as an error.
     */
    override fun isSoft(): Boolean {
        return true
    }

    /**
     * Recomputed on every read through findTargetClass; nothing is cached.
     */
    val targetClass: com.google.common.base.Optional<PsiClass?>
        get() = findTargetClass()

    override fun resolve(): PsiElement? {
        return resolver.resolveAt(index).orNull()
    }

    private fun findTargetClass(): com.google.common.base.Optional<PsiClass?> {
        val value = element.value
        // Example: for the second segment (index 1) of a two-segment value, the member resolved at
        // index 0 supplies the class searched; index 0, or a value with no separator, uses the
        // attribute's type class.
        if (value.contains(PlaceholderPatterns.PROPERTY_SEPARATOR) && index > 0) {
            // the class comes from the member resolved by the previous segment
            val idx = if (index == 0) 0 else index - 1
            val optional = resolver.resolveAt(idx)
            if (optional.isPresent) {
                val service = SqlStatementService.getInstance(element.project)
                return service.findMemberClass(optional.get())
            }
            return Optional.absent<PsiClass?>()

        } else {
            return DomTypeUtil.findTypeClass(element)
        }
    }

    /**
     * When the target is a method, or nothing resolves, BeanNames turns the new name into a
     * property name before the base class rewrites the text, so a renamed getter is written as its
     * property name; field targets keep the name as given.
     */
    override fun handleElementRename(newElementName: String): PsiElement {
        val resolve = resolve()
        val rename: PsiElement

        if (resolve is PsiMethod) {
            val beanName = com.lorveno.codegenerator.completion2.BeanNames.toPropertyName(newElementName)
            rename = super.handleElementRename(beanName)
        } else if (resolve == null) {
            rename = super.handleElementRename(com.lorveno.codegenerator.completion2.BeanNames.toPropertyName(newElementName))

        } else{
            rename = super.handleElementRename(newElementName)
        }
        return rename
    }

    /**
     * Offers the target class's property members, each with an insert handler tied to this
     * attribute; methods are shown under their property names. The result is empty when no target
     * class is found.
     */
    override fun getVariants(): Array<LookupElement> {
        val targetClass = findTargetClass()
        if (targetClass.isPresent) {
            return ClassMemberUtil.getPropertyMembers(targetClass.get()!!)
                    .mapNotNull { member ->
                        return@mapNotNull when (member) {
                            is PsiField ->
                                JavaLookupElementBuilder.forField(member)
                                        .withInsertHandler(TypeAttributeInsertHandler(element, member))
                            is PsiMethod ->
                                JavaLookupElementBuilder.forMethod(
                                        member,
                                        BeanNames.toPropertyName(member.name),
                                        PsiSubstitutor.EMPTY,
                                        member.containingClass
                                ).withPresentableText(BeanNames.toPropertyName(member.name))
                                        .withInsertHandler(TypeAttributeInsertHandler(element, member))

                            else -> null
                        }
                    }.toTypedArray()
        }
        return emptyArray()
    }

}
