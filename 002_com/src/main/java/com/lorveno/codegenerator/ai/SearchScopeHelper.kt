/*
 * Chooses the PSI search scope for lookups from an element: a module-only scope on request, or a
 * scope driven by the saved project profile setting, widening to the whole project when no module
 * owns the element.
 */
package com.lorveno.codegenerator.ai

import com.lorveno.codegenerator.myconfigurable.ProjectProfile
import com.lorveno.codegenerator.myconfigurable.SearchScopeEnum
import com.lorveno.codegenerator.datasource.ProjectDatasourceService
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.search.GlobalSearchScope

object SearchScopeHelper {
    fun findModuleScope(element: PsiElement): GlobalSearchScope? {
        // This scope excludes dependencies and libraries; the result is null when the element
        // belongs to no module.
        val module = ModuleUtilCore.findModuleForPsiElement(element) ?: return null
        return GlobalSearchScope.moduleScope(module)
    }

    fun getSearchScope(element: PsiElement): GlobalSearchScope {
        val project: Project = element.project
        val setting = ProjectDatasourceService.getInstance(project).getProjectState()
        val projectProfile: ProjectProfile = setting.projectProfile
        // Only an exact match with the PROJECT enum name selects the project-wide scope with
        // libraries; any other value takes the module path.
        if (projectProfile.searchScope.equals(SearchScopeEnum.PROJECT.name)) {
            return GlobalSearchScope.allScope(project)
        } else {
            val module: Module? = ModuleUtilCore.findModuleForPsiElement(element)
            return if (module != null) {
                // Covers the module, the modules it depends on, and their libraries.
                GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module)
            } else {
                // Elements outside any module fall back to the whole project scope.
                GlobalSearchScope.allScope(project)
            }
        }
    }
}
