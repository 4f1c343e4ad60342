package com.lorveno.codegenerator.mapcheck

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiType
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.CachedValue
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager

/**
 * Checks whether a type is java.util.Map or one of its subtypes.
 * Subtype results are cached per class.
 */
object MapTypeChecker {

    /**
     * Key under which the per-class inheritance result is stored on the resolved class.
     */
    private val mapTypeCacheKey = Key<CachedValue<Boolean>>("MAP_TYPE_CACHE_KEY")

    fun isMapType(type: PsiType, project: Project): Boolean {
        // Primitive, array and wildcard types can never be a Map.
        if (type !is PsiClassType) return false
        
        // Direct match on the type text or the resolved class name
        val pc = type.resolve() ?: return false
        if (type.canonicalText == "java.util.Map" || pc.qualifiedName == "java.util.Map") return true

        // Otherwise check inheritance from java.util.Map
        return CachedValuesManager.getManager(project).getCachedValue(pc, mapTypeCacheKey, {
            // The reference class is looked up inside the provider so a project without
            // java.util.Map on its classpath yields false rather than failing.
            val reference = JavaPsiFacade.getInstance(project).findClass("java.util.Map", GlobalSearchScope.allScope(project))
            val isMap = reference != null && pc.isInheritor(reference, true)
            // The result depends only on the class, so it is recomputed when that class changes.
            CachedValueProvider.Result.create(isMap, pc)
        }, false) ?: false
    }
}
