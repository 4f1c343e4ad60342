package com.lorveno.codegenerator.methodinfo

import com.intellij.psi.PsiMethod

/** The method of a mapper interface around an element; [method] is set when [isValid]. */
class InterfaceMethodResult(val isValid: Boolean, val method: PsiMethod? = null)
