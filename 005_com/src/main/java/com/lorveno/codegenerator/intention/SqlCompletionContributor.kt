/*
 * Offers mapper-style method names as completions while the user types an unfinished declaration
 * in a Kotlin class body. It finds the mapper tied to the file's first class, reads that entity's
 * persistent field names through ClassResolver and hands them to MethodNameCompletionContributor.
 */
package com.lorveno.codegenerator.intention

import com.lorveno.codegenerator.mapper.ClassResolver
import com.lorveno.codegenerator.mapper.MapperFieldFinder
import com.lorveno.codegenerator.view.completion.MethodNameCompletionContributor
import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.PlainPrefixMatcher
import com.intellij.psi.PsiErrorElement
import org.jetbrains.kotlin.psi.KtClassBody
import org.jetbrains.kotlin.psi.KtFile

class SqlCompletionContributor : CompletionContributor() {


    override fun fillCompletionVariants(parameters: CompletionParameters, result: CompletionResultSet) {
        val element = parameters.position
        val parent = element.parent
        val project = element.project
        // A bare word typed in a class body parses as an error element whose parent is the
        // KtClassBody; completion at any other position adds nothing.
        if (parent !is PsiErrorElement) {
            return
        }
        val classBody = parent.parent
        if (classBody !is KtClassBody) {
            return
        }
        val file = classBody.containingFile
        if (file is KtFile) {
            val kclasses = file.classes
            if (kclasses.size > 0) {
                val pc = kclasses[0]
                // As in the intention, only the file's first class is considered, and completion
                // stops if it has no qualified name, no mapper fields or no resolvable entity
                // class.
                val psiFields = MapperFieldFinder.findMappers(pc, project, pc.qualifiedName ?: return)
                if (psiFields.isEmpty()) {
                    return
                }

                val psiClassWithParam = ClassResolver.findMapperInfo(pc, psiFields) ?: return
                val clazz = psiClassWithParam.psiClass ?: return
                val fields = ClassResolver.getPersistentFieldNames(clazz)
                val originalPosition = parameters.originalPosition
                val prefix = originalPosition!!.text
                // The prefix is the text already at the caret with whitespace trimmed, e.g. "
                // findBy" becomes "findBy", and variants are matched against it as a plain prefix.
                val stringResultSet = result.withPrefixMatcher(PlainPrefixMatcher(prefix.trim()))
                MethodNameCompletionContributor.addCompletions(fields, stringResultSet, originalPosition.text.trim())
            }
        }
    }
}
