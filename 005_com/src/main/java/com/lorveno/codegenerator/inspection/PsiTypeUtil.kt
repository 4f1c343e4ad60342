package com.lorveno.codegenerator.inspection

import com.intellij.openapi.project.Project
import com.intellij.psi.CommonClassNames
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiType
import com.intellij.psi.PsiTypeParameter
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.PsiTypesUtil

/**
 * Types whose members can't be known from the code: a parameter chain that reaches one of them
 * (a Map, Object, a type variable) is not checked further.
 */
object PsiTypeUtil {
    fun isUncheckableType(type: PsiType, project: Project): Boolean {
        // A type with no class, such as a primitive or an array, counts as checkable.
        val psiClass = PsiTypesUtil.getPsiClass(type) ?: return false
        if (psiClass is PsiTypeParameter || psiClass.qualifiedName == CommonClassNames.JAVA_LANG_OBJECT) {
            return true
        }
        // If Map can't be found in any scope, nothing counts as a Map.
        val map = JavaPsiFacade.getInstance(project).findClass(CommonClassNames.JAVA_UTIL_MAP, GlobalSearchScope.allScope(project))
        // Subclasses such as HashMap count too, since the check covers the whole hierarchy.
        return map != null && (psiClass == map || psiClass.isInheritor(map, true))
    }
}
