package com.lorveno.codegenerator.mapper

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiMethod
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.PsiModificationTracker
import com.intellij.psi.util.PsiTypesUtil

/**
 * Whether a mapper method takes a Map parameter (whose keys the SQL may reference), cached until
 * the PSI changes.
 */
class MethodCacheProvider(private val project: Project, private val method: PsiMethod) : CachedValueProvider<Boolean> {
    override fun compute(): CachedValueProvider.Result<Boolean> {
        // Each parameter whose class resolves is tested against java.util.Map, looked up in all
        // scopes.
        val hasMap = method.parameterList.parameters.any { p ->
            val pc = PsiTypesUtil.getPsiClass(p.type)
            pc != null && ClassResolver.isSubclassOf(pc, com.intellij.psi.JavaPsiFacade.getInstance(project)
                    .findClass("java.util.Map", com.intellij.psi.search.GlobalSearchScope.allScope(project)))
        }
        // Any PSI change in the project drops the cached value, so an edit anywhere forces a
        // recompute.
        return CachedValueProvider.Result.create(hasMap, PsiModificationTracker.MODIFICATION_COUNT)
    }
}
