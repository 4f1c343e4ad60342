/*
 * Provides the include ids that XmlMapperUtil.collectIncludeIds gathers from a tag as a cached
 * value. The list is dropped and recomputed after any PSI change in the project.
 */
package com.lorveno.codegenerator.completion2

import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.PsiModificationTracker
import com.intellij.psi.xml.XmlTag

class IncludeIdCollector(private val tag: XmlTag) : CachedValueProvider<List<String>> {

    override fun compute(): CachedValueProvider.Result<List<String>> {
        val includeId: MutableList<String> = arrayListOf()
        XmlMapperUtil.collectIncludeIds(tag, includeId, true, 1, "")
        return CachedValueProvider.Result.create(includeId, PsiModificationTracker.MODIFICATION_COUNT)
    }
}
