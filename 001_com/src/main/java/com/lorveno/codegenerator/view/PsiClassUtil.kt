package com.lorveno.codegenerator.view

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMember

object PsiClassUtil {
    // walks up the context chain until a class or a member of a class is found
    fun findContainingClass(element: PsiElement): PsiClass? {
        var context = element.context
        while (context != null) {
            if (context is PsiClass) {
                return context
            } else if (context is PsiMember) {
                return context.getContainingClass()
            } else {
                context = context.context
            }
        }
        return null
    }
}
