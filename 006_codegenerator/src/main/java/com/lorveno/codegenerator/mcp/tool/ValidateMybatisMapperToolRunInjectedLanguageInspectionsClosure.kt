/*
 * Walks a PSI tree recursively and, at each injection host, adds what is injected into it to two
 * collections that the caller owns and reads afterwards.
 */
package com.lorveno.codegenerator.mcp.tool

import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiLanguageInjectionHost
import com.intellij.psi.PsiRecursiveElementWalkingVisitor

/**
 * Collects injected files and, per injected file, the host start offset with the injected text ranges.
 */
class ValidateMybatisMapperToolRunInjectedLanguageInspectionsClosure internal constructor(
        private val injectionManager: InjectedLanguageManager,
        private val injectedFiles: MutableSet<PsiFile>,
        private val injectedHostRanges: MutableMap<PsiFile, Pair<Int, MutableList<TextRange>>>
) : PsiRecursiveElementWalkingVisitor() {

    override fun visitElement(element: PsiElement) {
        super.visitElement(element)
        if (element !is PsiLanguageInjectionHost) {
            return
        }
        val injectedFiles = injectionManager.getInjectedPsiFiles(element) ?: return
        for (entry in injectedFiles) {
            val injected = entry.first
            // An injected element that is not itself a file falls back to its containing file, and
            // an entry with neither is skipped.
            val injectedFile = injected as? PsiFile ?: injected.containingFile ?: continue
            this.injectedFiles.add(injectedFile)
            val ranges: Any? = entry.second
            // The range part is typed as Any?, so a single TextRange or a list of them is accepted
            // and anything else yields no ranges.
            val rangeList: List<TextRange> = when (ranges) {
                is TextRange -> listOf(ranges)
                is List<*> -> ranges.filterIsInstance<TextRange>()
                else -> emptyList()
            }
            if (rangeList.isEmpty()) {
                continue
            }
            // The first host seen for a file fixes the stored start offset, and later hosts only
            // append ranges under it.
            val mapperRange = injectedHostRanges.getOrPut(injectedFile) {
                element.textRange.startOffset to mutableListOf()
            }
            mapperRange.second.addAll(rangeList)
        }
    }
}
