/*
 * Defines the base for alias sources, each of which maps PSI elements to a set of TargetEntry
 * pairs. Subclasses implement getAliases and can use addAlias to build entries one class and alias
 * name at a time.
 */
package com.lorveno.codegenerator.alias

import com.lorveno.codegenerator.aliasing.TargetEntry
import com.lorveno.codegenerator.completion2.ClassMemberUtil
import com.google.common.base.Optional
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement

abstract class AliasProvider(var project: Project) {
    abstract fun getAliases(element: PsiElement?): Set<TargetEntry>

    /**
     * Records an entry only when the key is non-null and ClassMemberUtil.isConcreteClass accepts
     * the class; otherwise the set is left untouched and absent is returned. The entry is added
     * first and then filled, and the returned Optional holds that same instance.
     */
    protected fun addAlias(aliasInfos: MutableSet<TargetEntry>, psiClass: PsiClass?, key: String?): Optional<TargetEntry> {
        if (key != null && ClassMemberUtil.isConcreteClass(psiClass)) {
            val aliasInfo = TargetEntry()
            aliasInfos.add(aliasInfo)
            aliasInfo.setPsiClass(psiClass)
            aliasInfo.setAlias(key)
            return Optional.of(aliasInfo)
        }
        return Optional.absent()
    }
}
