/*
 * Wraps one PSI element as a ResolveResult that always returns that element and always reports
 * itself valid.
 */
package com.lorveno.codegenerator.action2

import com.intellij.psi.PsiElement
import com.intellij.psi.ResolveResult

class ElementResolveResult(private val myElement: PsiElement) : ResolveResult {
  override fun getElement(): PsiElement? {
    return myElement
  }

  override fun isValidResult(): Boolean {
    return true
  }
}
