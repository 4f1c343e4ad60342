/*
 * Walks a PSI tree and hands each SQL element to a handler that also acts as an SQL visitor. The
 * handler decides whether the walk descends into that element's children, and it is told when each
 * element's subtree is finished.
 */
package com.lorveno.codegenerator.inspection2

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiRecursiveElementWalkingVisitor
import com.intellij.sql.psi.SqlElement
import com.intellij.sql.psi.SqlVisitor

class SqlElementWalkingVisitor internal constructor(handler: SqlElementHandler) :
    PsiRecursiveElementWalkingVisitor() {
    private val handler: SqlElementHandler

    init {
        this.handler = handler
    }

    override fun visitElement(element: PsiElement) {
        // Non-SQL elements are always descended into. For SQL elements the flag is reset to false
        // before accept, so children are walked only if the handler sets it back while visiting.
        if (element !is SqlElement) {
            handler.setVisitChildren(true)
        } else {
            handler.setVisitChildren(false)
            val sqlElement: SqlElement = element
            sqlElement.accept(handler as SqlVisitor)
        }
        // only walk into the children when the handler asked for them
        if (!handler.shouldVisitChildren()) return
        super.visitElement(element)
    }

    override fun elementFinished(element: PsiElement) {
        handler.elementFinished(element)
    }
}
