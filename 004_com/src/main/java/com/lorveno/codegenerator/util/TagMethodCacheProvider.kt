/*
 * Supplies the platform's CachedValue machinery with the class and method pair that
 * CodegenXmlUtil.findTagMethod finds for one XML tag.
 */
package com.lorveno.codegenerator.util

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.PsiModificationTracker
import com.intellij.psi.xml.XmlTag
import kotlin.Pair

class TagMethodCacheProvider(val tag: XmlTag) : CachedValueProvider<Pair<PsiClass?, PsiMethod?>> {
    override fun compute(): CachedValueProvider.Result<Pair<PsiClass?, PsiMethod?>>? {
        val findTagMethod = CodegenXmlUtil.findTagMethod(CodegenXmlUtil.fileTypeChecker,tag)
        // Tied to the global PSI modification count, so any PSI change invalidates the pair.
        return CachedValueProvider.Result.create(findTagMethod, PsiModificationTracker.MODIFICATION_COUNT)
    }
}
