package com.lorveno.codegenerator.intentions

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReferenceBase
import com.intellij.psi.xml.XmlAttributeValue

/**
 * A reference from a statement id in mapper XML (the attribute value inside its quotes) to the
 * mapper method it names.
 */
class MapperReference(element: XmlAttributeValue, private val target: PsiElement?) :
    PsiReferenceBase<XmlAttributeValue>(element, TextRange(1, maxOf(1, element.textLength - 1)), false) {

    /**
     * The target is fixed at construction, and null leaves the reference unresolved. The range
     * skips the quotes: a value of length 4 gives 1..3, and it is never shorter than 1..1.
     */
    override fun resolve(): PsiElement? = target

    /**
     * No completion variants are offered.
     */
    override fun getVariants(): Array<Any> = emptyArray()
}
