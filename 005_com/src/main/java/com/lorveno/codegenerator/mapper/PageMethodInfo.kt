package com.lorveno.codegenerator.mapper

import com.intellij.psi.PsiMethod

/**
 * The mapper method around an element: valid when it is an abstract method of an interface that has
 * a mapper XML file or a statement annotation ([isAnnotation]).
 */
class PageMethodInfo(val isValid: Boolean = false, val isAnnotation: Boolean = false, val method: PsiMethod? = null)
