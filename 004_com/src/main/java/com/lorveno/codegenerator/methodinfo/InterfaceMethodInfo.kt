/*
 * An immutable pair of a Boolean flag and an optional PsiMethod, which defaults to null.
 */
package com.lorveno.codegenerator.methodinfo

import com.intellij.psi.PsiMethod

data class InterfaceMethodInfo(val inInterfaceMethod: Boolean, val theMethod: PsiMethod? = null)
