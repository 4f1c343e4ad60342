/*
 * Looks up a class by fully qualified name in the project and its libraries, returning an empty
 * Optional when none matches, callable statically from Java.
 */
package com.lorveno.codegenerator.util

import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope
import java.util.Optional

object ClassFinder {
    @JvmStatic
    fun findClass(project: Project, qualifiedName: String): Optional<PsiClass> {
        return Optional.ofNullable(JavaPsiFacade.getInstance(project).findClass(qualifiedName, GlobalSearchScope.allScope(project)))
    }
}
