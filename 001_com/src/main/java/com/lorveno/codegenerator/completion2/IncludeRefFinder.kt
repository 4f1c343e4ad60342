/*
 * Walks XML tags to find the first include tag whose refid equals the given attribute's value,
 * compared case-sensitively. On a match it stores the tag in foundTag and sets found to true.
 * After that, each later tag returns at once without descending. Tags named resultMap are never
 * descended into.
 */
package com.lorveno.codegenerator.completion2

import com.intellij.psi.PsiElement
import com.intellij.psi.XmlRecursiveElementWalkingVisitor
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlTag
import java.util.concurrent.atomic.AtomicReference

class IncludeRefFinder(
    private val found: AtomicReference<Boolean?>,
    private val refAttribute: XmlAttribute,
    private val foundTag: AtomicReference<PsiElement?>
) : XmlRecursiveElementWalkingVisitor() {

    override fun visitXmlTag(tag: XmlTag) {
        if (found.get() == true) {
            return
        }
        val name = tag.getName()
        if ("include" == name) {
            val attribute = tag.getAttribute("refid")
            // If refAttribute has no value, this comparison is false and no tag can match.
            if (attribute != null && attribute.value != null
                    && attribute.value!!.equals(refAttribute.value, ignoreCase = false)) {
                foundTag.set(tag)
                found.set(true)
                return
            }
        }
        // result maps are not searched for include references
        if ("resultMap" == name) {
            return
        }
        super.visitXmlTag(tag)
    }
}
