package com.lorveno.codegenerator.util

import com.lorveno.codegenerator.datasource.ProjectDatasourceService
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod
import com.intellij.psi.util.PsiTreeUtil

/**
 * PSI and profile lookups for MyBatis mapper code.
 */
object MybatisPsiUtil {

    /**
     * The type alias packages set in the project profile (separated by commas, semicolons or
     * white space).
     */
    @JvmStatic
    fun collectAliasPackages(project: Project): ArrayList<String> {
        val packages = ProjectDatasourceService.getProfile(project).typeAliasPackages
        // "com.a.model, com.b.dto" gives [com.a.model, com.b.dto]; the empty pieces that doubled
        // separators leave are dropped.
        return ArrayList(packages.split(',', ';', ' ', '\n', '\t').map { it.trim() }.filter { it.isNotEmpty() })
    }

    /**
     * The statement keyword of the mapper method the element belongs to, by the start of its name.
     */
    @JvmStatic
    fun findSqlKeyword(element: PsiElement): SqlKeywordMatcher.Match {
        // With false, the element itself counts when it is the method.
        val method = PsiTreeUtil.getParentOfType(element, PsiMethod::class.java, false)
            ?: return SqlKeywordMatcher.Match(null)
        // Only interface methods count as mapper methods; others report no keyword.
        if (method.containingClass?.isInterface != true) {
            return SqlKeywordMatcher.Match(null)
        }
        return SqlKeywordMatcher.match(method.name)
    }
}
