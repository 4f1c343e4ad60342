package com.lorveno.codegenerator.action2

import com.lorveno.codegenerator.completion3.PsiClassFinder
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiAnonymousClass
import com.intellij.psi.PsiElement

object ModuleClassChecker {
val label: String
  get() = StringProvider.label()

// True only for a class that belongs to a module, is not an annotation or anonymous class, and is an interface.
fun isInterfaceElement(element: PsiElement?): Boolean {
  if (element != null) {
    val psiClass = PsiClassFinder.findPsiClass(element) ?: return false
    ModuleUtilCore.findModuleForPsiElement(psiClass) ?: return false
    if (psiClass.isAnnotationType) {
      return false
    }
    if (psiClass is PsiAnonymousClass) {
      return false
    }
    if (!psiClass.isInterface) {
      return false
    }
    return true
  } else {
    return false
  }
  }
}
