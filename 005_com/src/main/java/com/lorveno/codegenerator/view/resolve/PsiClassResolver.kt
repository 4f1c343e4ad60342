package com.lorveno.codegenerator.view.resolve

import com.lorveno.codegenerator.mapper.ClassResolver
import com.intellij.psi.PsiArrayType
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import com.intellij.psi.util.PsiTypesUtil
import java.util.Optional

/**
 * The class the rows of a mapper method map to: the class it returns, or the element class of the
 * list, array or Optional it returns.
 */
object PsiClassResolver {
    class ClassResult(val psiClass: Optional<PsiClass>)

    /** With [keepContainer] a list's or Optional's own class is taken instead of its element's. */
    @JvmStatic
    fun resolve(method: PsiMethod, keepContainer: Boolean): ClassResult {
        /**
         * A method without a return type, such as a constructor, gives an empty result.
         */
        val type = method.returnType ?: return ClassResult(Optional.empty())
        val project = method.project
        /**
         * Only a parameterised java.util.Optional matches the text test. With keepContainer an
         * array gives an empty result, as an array type has no PsiClass.
         */
        if (!keepContainer && (type is PsiArrayType || type.canonicalText.startsWith("java.util.Optional<")
                        || ClassResolver.analyzeCollectionType(type, project).isMultiValue)) {
            return ClassResult(Optional.ofNullable(ClassResolver.getGenericArgClass(type, project)))
        }
        return ClassResult(Optional.ofNullable(PsiTypesUtil.getPsiClass(type)))
    }
}
