package com.lorveno.codegenerator.intention

import com.lorveno.codegenerator.util.PsiElementUtil
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiAnonymousClass
import com.intellij.psi.PsiElement

class CodeIntentionBase {

    companion object {
        val templateName: String = String()

        fun isInterfaceElement(element: PsiElement?): Boolean {
            if (element == null) {
                return false
            }
            val clazz = PsiElementUtil.getContainingClass(element) ?: return false
            ModuleUtilCore.findModuleForPsiElement(clazz) ?: return false

            return !clazz.isAnnotationType && clazz !is PsiAnonymousClass && clazz.isInterface
        }
    }
}
