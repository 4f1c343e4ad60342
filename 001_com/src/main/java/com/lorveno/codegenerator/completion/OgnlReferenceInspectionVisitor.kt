package com.lorveno.codegenerator.completion

import com.lorveno.codegenerator.inspection.MybatisParamInspection
import com.lorveno.codegenerator.inspection.PsiTypeUtil
import com.lorveno.codegenerator.mapper.ClassResolver
import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.lang.param.ArgumentCheckingVisitor
import com.intellij.lang.param.Parameter2
import com.intellij.lang.param.ReferenceExpression
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMethod

/**
 * Visits OGNL elements in mapper.xml files and checks that each reference
 * resolves successfully. Creates problems with quick fixes
 * for unresolved fields/methods.
 */
class OgnlReferenceInspectionVisitor(private val holder: ProblemsHolder) : ArgumentCheckingVisitor() {

    /**
     * Only reference expressions carry references worth checking; all others are ignored.
     */
    override fun visitNode(element: Parameter2) {
        if (element !is ReferenceExpression) {
            return
        }

        val refs = element.getReferences()
        if (refs.isEmpty() ) {
            return
        }

        // Leaving quietly when there is no host, enclosing tag or mapper method avoids false
        // errors outside a mapper statement.
        val injectionHost = InjectedLanguageManager.getInstance(element.project).getInjectionHost(element) ?: return
        val tag = XmlMapperUtil.findTag(injectionHost, true) ?: return
        val mapperMethod = XmlMapperUtil.findMapperMethod(tag) ?: return
        val ognlExpression = refs
        // When the mapper method takes a Map parameter, the whole expression is skipped and
        // nothing is reported.
        if (ClassResolver.hasMapParamRef(element.project, mapperMethod.second)) {
            return
        }
        // References are checked in chain order; the index is passed on so quick fixes know which
        // segment failed.
        for (index in 0 until ognlExpression.size) {
            val reference = ognlExpression.get(index)

            val resolvedPsiElement = reference.resolve()
            if (resolvedPsiElement == null) {
                // Each unresolved segment gets its own error, with its range covering only that
                // segment's text.
                val quickFixes = MybatisParamInspection.createQuickFixes(ognlExpression, mapperMethod, index, reference)

                holder.registerProblem(reference.element,
                    ProblemsHolder.unresolvedReferenceMessage(reference),
                    ProblemHighlightType.ERROR,
                    reference.rangeInElement,
                    *quickFixes)
            } else {
                // already resolved: stop checking once the member type is compatible
                val expectedType = when (resolvedPsiElement) {
                    is PsiMethod -> resolvedPsiElement.returnType
                    is PsiField -> resolvedPsiElement.type
                    else -> null
                } ?: continue
                // A compatible member type ends the check, so later segments in the chain are
                // never reported.
                if (PsiTypeUtil.isUncheckableType(expectedType, element.project)) {
                    return
                }
            }
        }
        return
    }
}
