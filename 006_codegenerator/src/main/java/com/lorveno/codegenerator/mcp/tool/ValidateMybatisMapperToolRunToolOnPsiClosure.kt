/*
 * Walks every element of a PSI tree recursively and hands each one to the wrapped visitor, so a
 * visitor that does not recurse still sees the whole tree.
 */
package com.lorveno.codegenerator.mcp.tool

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.PsiRecursiveElementWalkingVisitor

class ValidateMybatisMapperToolRunToolOnPsiClosure internal constructor(private val visitor: PsiElementVisitor) : PsiRecursiveElementWalkingVisitor() {

    override fun visitElement(element: PsiElement) {
        super.visitElement(element)
        element.accept(visitor)
    }
}
