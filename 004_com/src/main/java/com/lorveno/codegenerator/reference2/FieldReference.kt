/*
 * Provides a soft reference over one segment of a dotted value in an XML attribute, with index
 * selecting the segment. Resolution delegates to the MessageUtil built from the attribute, which
 * resolves a segment by position. Completion first finds the owning class. An undotted value or
 * the first segment uses the element's declared type. Any later segment resolves the previous
 * segment through MessageUtil, then maps it to a class with ClassResolver. The class's writable
 * members become lookup elements.
 */
package com.lorveno.codegenerator.reference2

import com.lorveno.codegenerator.dom.PsiClassLocator
import com.lorveno.codegenerator.service.ClassResolver
import com.lorveno.codegenerator.completion2.ClassMemberUtil
import com.lorveno.codegenerator.util.Constants
import com.lorveno.codegenerator.util.GetterSetterNames
import com.google.common.base.Optional
import com.intellij.codeInsight.completion.JavaLookupElementBuilder
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiReferenceBase
import com.intellij.psi.PsiSubstitutor
import com.intellij.psi.xml.XmlAttributeValue
import java.util.ArrayList

class FieldReference(element: XmlAttributeValue, range: TextRange, var index: Int) : PsiReferenceBase<XmlAttributeValue>(element, range, false) {


    /**
     * A soft reference that fails to resolve is not highlighted as an error by the platform.
     */
    override fun isSoft(): Boolean {
        return true
    }

    /**
     * Created once from the attribute element; resolve and findTargetClass both query it by
     * segment index.
     */
    var target: MessageUtil<*, *> = ReferenceFactory.createReference(element)

    /**
     * find the class which the attribute belong to.
     *
     * @return found Class instance.
     */
    private fun findTargetClass(): Optional<PsiClass> {
        // The non-null assertion throws if the attribute has no value.
        if (!element.value!!.contains(Constants.DOT) || index == 0) {
            // local
            return PsiClassLocator.resolveDeclaredType(this.element)
        } else {
            // outside
            val i = if (index != 0) index - 1 /*previous one*/
            else 0 /*the first one*/
            val e = target.resolveAt(i)
            return if (e.isPresent) {
                // Absent is returned when the previous segment does not resolve; otherwise
                // ClassResolver decides whether it maps to a class.
                ClassResolver.getService(element.project).resolveClass(e.get()!!)
            } else {
                Optional.absent()
            }
        }
    }

    /**
     * Recomputed on each access, with no caching between calls.
     */
    val targetClass: Optional<PsiClass>
        get() = findTargetClass()

    // completion lookup elements
    val lookupElements: Array<LookupElement>
        get() {
            val ownerClass: Optional<PsiClass> = this.findTargetClass()
            if (ownerClass.isPresent) {
                // Only members that ClassMemberUtil reports as writable are offered.
                val iterable = ClassMemberUtil.getWritableMembers(ownerClass.get())
                val list: MutableCollection<LookupElement> = ArrayList<LookupElement>()
                for (item in iterable) {
                    var lookupElement: LookupElement? = null
                    // Fields appear under their own name. Methods appear, and are looked up, under
                    // toPropertyName of their name. Both get an insert handler bound to this
                    // attribute. Other member kinds are skipped.
                    if (item is PsiField) {
                        lookupElement = JavaLookupElementBuilder.forField(item)
                            .withInsertHandler(XmlTagInsertHandler(this.element, item))
                    } else if (item is PsiMethod) {
                        lookupElement =
                            JavaLookupElementBuilder.forMethod(item, GetterSetterNames.toPropertyName(item.name),
                                PsiSubstitutor.EMPTY, item.containingClass)
                                .withPresentableText(GetterSetterNames.toPropertyName(item.name))
                                .withInsertHandler(XmlTagInsertHandler(this.element, item))
                    }
                    if (lookupElement != null) {
                        list.add(lookupElement)

                    }
                }
                return list.toTypedArray()

            } else {
                // No suggestions are offered when the owning class cannot be found.
                return emptyArray()
            }
        }

    /**
     * @return the completion lookup elements
     */
    override fun getVariants(): Array<out Any> {
        return lookupElements
    }

    /**
     * Renames the attribute; when the resolved target is a getter, the new name is turned into its property name first.
     * @param newElementName the new name passed to us
     * @return the renamed element
     */
    override fun handleElementRename(newElementName: String): PsiElement {
        // The current target is resolved before renaming, so the method check reflects what the
        // segment points to now.
        val element = resolve()
        return if (element is PsiMethod)
            super.handleElementRename(GetterSetterNames.toPropertyName(newElementName))
        else super.handleElementRename(newElementName)
    }

    override fun resolve(): PsiElement? {
        // Returns null rather than throwing when the segment at index does not resolve.
        return target.resolveAt(index).orNull()
    }


}
