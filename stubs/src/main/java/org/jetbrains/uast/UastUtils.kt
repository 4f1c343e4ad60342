// Stand-in for the IDE's UAST top-level functions toUElement(Class) and getAsJavaPsiElement of UastUtils.kt (the UAST plugin is not on
// Maven Central); the plain toUElement(PsiElement) stands in UastContextKt.

package org.jetbrains.uast

import com.intellij.psi.PsiElement
import org.jetbrains.uast.java.JavaUastLanguagePlugin

/** The element's UAST element when it is of the class asked for, as UastContextKt.toUElement converts it. */
fun <T : UElement> PsiElement?.toUElement(cls: Class<out T>): T? =
    JavaUastLanguagePlugin.convert(this)?.let { if (cls.isInstance(it)) cls.cast(it) else null }

/** The element's Java PSI when it is of the class asked for. */
fun <T : PsiElement> UElement.getAsJavaPsiElement(clazz: Class<T>): T? =
    javaPsi?.let { if (clazz.isInstance(it)) clazz.cast(it) else null }
