/*
 * Accepts a PSI method through its containing class; a null method or class is rejected, and a
 * class must pass BoxedTypeResolver.isSupported plus, when FilterContext returns domain objects,
 * the shared provider.
 */
package com.lorveno.codegenerator.filter

import com.lorveno.codegenerator.completion3.BoxedTypeResolver
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod

class ClassFilter {
    companion object {
        /**
         * Companion-level, so assigning it changes the check for every ClassFilter instance.
         */
        var provider: PsiClassFilter = DefaultPsiClassFilter();
    }

    fun acceptsMethod(method: PsiMethod?): Boolean {
        if (method == null) {
            return false
        }
        return acceptsClass(method.containingClass)
    }

    fun acceptsClass(pc: PsiClass?): Boolean {
        val objects = FilterContext.getDomainObjects()
        if (pc == null) {
            return false
        }
        val supported = BoxedTypeResolver.isSupported(pc)
        // Without domain objects only the element check decides
        if (objects == null) {
            return supported
        }
        if (!supported) {
            return false
        }
        return provider.accepts(pc)
    }
}
