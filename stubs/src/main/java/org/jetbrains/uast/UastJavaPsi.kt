// Stand-in for the IDE's top-level function org.jetbrains.uast.getAsJavaPsiElement of UastUtils.kt (the UAST plugin
// is not on Maven Central): the element's Java PSI when it is of the class asked for.
package org.jetbrains.uast

import com.intellij.psi.PsiElement

fun <T : PsiElement> UElement.getAsJavaPsiElement(clazz: Class<T>): T? = javaPsi?.takeIf { clazz.isInstance(it) }?.let { clazz.cast(it) }
