/*
 * Hands out a project's type alias packages; getInstance builds a new resolver on every call, so
 * none is cached.
 */
package com.lorveno.codegenerator.alias

import com.lorveno.codegenerator.util.MybatisPsiUtil
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

/**
 * Type alias packages that a generated MyBatis configuration registers.
 */
class TypeAliasResolver(private val project: Project) {

    /**
     * LinkedHashSet keeps the profile's order and drops repeats, so "a.b, a.b" gives one entry.
     */
    fun resolveAliasPackages(element: PsiElement): Set<String> =
        LinkedHashSet(MybatisPsiUtil.collectAliasPackages(project))

    companion object {
        @JvmStatic
        fun getInstance(project: Project): TypeAliasResolver = TypeAliasResolver(project)
    }
}
