/*
 * Builds PSI search scopes for an element: getModuleScope is limited to the element's module,
 * while getSearchScope follows the project's configured searchScope setting.
 */
package com.lorveno.codegenerator.mapper

import com.lorveno.codegenerator.myconfigurable.SearchScopeEnum
import com.lorveno.codegenerator.datasource.ProjectDatasourceService
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiElement
import com.intellij.psi.search.GlobalSearchScope

object SearchScopes {
    /**
     * Returns null when the element belongs to no module.
     */
    fun getModuleScope(element: PsiElement): GlobalSearchScope? {
        val module = ModuleUtilCore.findModuleForPsiElement(element)
        return if (module != null) {
            GlobalSearchScope.moduleScope(module)
        } else {
            null
        }
    }

    /**
     * Uses the whole project when the setting equals the PROJECT name. Otherwise it uses the
     * element's module with its dependencies and libraries, and falls back to the whole project
     * when no module is found.
     */
    fun getSearchScope(element: PsiElement): GlobalSearchScope {
        val project = element.project
        val profile = ProjectDatasourceService.getInstance(project).state.projectProfile
        val searchScope = profile.searchScope
        if (searchScope.equals(SearchScopeEnum.PROJECT.name)) {
            return GlobalSearchScope.allScope(project)
        }
        val module = ModuleUtilCore.findModuleForPsiElement(element)
        if (module != null) {
            return GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module)
        }
        return GlobalSearchScope.allScope(project)
    }
}
