// Stand-in for the IDE's UAST top-level function getUParentForIdentifier of UastUtils.kt (the UAST plugin is not on
// Maven Central); its other functions stand in UastUtils.kt.
package org.jetbrains.uast

import com.intellij.psi.PsiElement

/** Without UAST language support no element converts: no identifier has a UAST parent. */
fun getUParentForIdentifier(identifier: PsiElement): UElement? = null
