/*
 * Provides the class-and-method pair that XmlMapperUtil.findMapperMethod finds for a tag as a
 * cached value, recomputed after any PSI change in the project.
 */
package com.lorveno.codegenerator.completion2

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.PsiModificationTracker
import com.intellij.psi.xml.XmlTag

class MapperMethodProvider(private val tag: XmlTag) : CachedValueProvider<Pair<PsiClass, PsiMethod>> {

    override fun compute(): CachedValueProvider.Result<Pair<PsiClass, PsiMethod>>? {
        val methodRef = XmlMapperUtil.findMapperMethod(tag)
        return CachedValueProvider.Result.create(methodRef, PsiModificationTracker.MODIFICATION_COUNT)
    }
}
