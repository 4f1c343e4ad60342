/*
 * Picks IntelliJ search scopes for a PSI element from its containing module and the project's
 * datasource profile. getModuleScope returns null when no module owns the element, while
 * getSearchScope always returns a scope by falling back to the whole project.
 */
package com.lorveno.codegenerator.completion2

import com.lorveno.codegenerator.myconfigurable.SearchScopeEnum
import com.lorveno.codegenerator.datasource.ProjectDatasourceService
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiElement
import com.intellij.psi.search.GlobalSearchScope

object SearchScopes{

    fun getModuleScope(element:PsiElement):GlobalSearchScope?{
        val module = ModuleUtilCore.findModuleForPsiElement(element)
        if (module == null) return null
        // Covers only the module's own content, without its dependencies or libraries.
        return GlobalSearchScope.moduleScope(module)
    }

    /**
     * Whole project when the profile's search scope is PROJECT, otherwise the element's module
     * with dependencies and libraries, falling back to the whole project.
     */
    fun getSearchScope(element:PsiElement):GlobalSearchScope{
        val project = element.project
        // Compares the profile's stored value with the PROJECT constant's name; any other value
        // takes the module path.
        val isAllScope = ProjectDatasourceService.getInstance(project).getState().projectProfile.searchScope.equals(SearchScopeEnum.PROJECT.name)
        if(isAllScope){
            return GlobalSearchScope.allScope(project)
        }
        val module = ModuleUtilCore.findModuleForPsiElement(element)
        return if (module != null) {
            GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module)
        } else {
            GlobalSearchScope.allScope(project)
        }
    }
}
