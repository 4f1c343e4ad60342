/*
 * Expands a dot-separated package pattern into the qualified names of matching Java packages in
 * the project. resolvePackages starts from the root package and hands each segment, in order, to
 * matchSubPackages, which turns the current list of packages into the next level. A "**" segment
 * keeps the list and adds all its descendants, "*" takes every direct child, and any other segment
 * is a wildcard mask on child names.
 */
package com.lorveno.codegenerator.completion2

import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiPackage
import com.intellij.util.PatternUtil

object PackageResolver {

    fun resolvePackages(pattern: String, project: Project): Set<String> {
        val psiPackages = linkedSetOf<String>()
        val groups = pattern.split(".")
        // The root package has the empty name, so matching starts there and the first segment is
        // tested against top-level packages.
        val find = JavaPsiFacade.getInstance(project).findPackage("")!!
        var subList: List<PsiPackage> = mutableListOf<PsiPackage>().also { it.add(find) }
        for (s in groups) {
            subList = matchSubPackages(s, subList)
        }
        // The linked set drops repeats, which "**.**" produces, and keeps discovery order; for
        // example, "com.*" gives the direct children of com, while "com.**" gives com and
        // everything under it.
        for (pp in subList) {
            pp.qualifiedName.also { psiPackages.add(it) }
        }
        return psiPackages
    }

    private fun matchSubPackages(pattern: String, packages: List<PsiPackage>): List<PsiPackage> {
        val matchedPackages = mutableListOf<PsiPackage>()
        //deep search
        if (pattern == "**") {
            matchedPackages.addAll(packages)
            var copyPP = packages
            //stop once no package of the current level has further sub packages
            while (copyPP.isNotEmpty()) {
                val subPP = mutableListOf<PsiPackage>()
                for (p in copyPP) {
                    val subPackages = p.subPackages
                    for (sp in subPackages) {
                        subPP.add(sp!!)
                    }
                }
                matchedPackages.addAll(subPP)
                copyPP = subPP
            }
        } else {
            if (pattern == "*") {
                for (psiPackage in packages) {
                    val subPackages = psiPackage.subPackages
                    for (sp in subPackages) {
                        matchedPackages.add(sp!!)
                    }
                }
            } else {
                // The mask is compared with each child's simple name, not its qualified name, and
                // the whole name must match.
                val mask = PatternUtil.fromMask(pattern)
                for (psiPackage in packages) {
                    //psiPackage.subPackage may not matched, we need judge here
                    val filtered = psiPackage.subPackages.filter {
                        mask.matcher(it.name!!).matches()
                    }
                    for (sp in filtered) {
                        matchedPackages.add(sp!!)
                    }
                }
            }
        }
        return matchedPackages
    }
}
