/*
 * Ties a PsiMethod to a reassignable PsiClass and an optional superclass that defaults to null.
 */
package com.lorveno.codegenerator.methodinfo

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod

data class MethodClassInfo(val method: PsiMethod, var theClass: PsiClass, var superClass: PsiClass? = null)
