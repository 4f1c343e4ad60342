package com.lorveno.codegenerator.util

import com.intellij.psi.PsiArrayType
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.PsiMethod
import com.intellij.psi.util.InheritanceUtil

object PsiClassUtil {
    private const val PARAM_ANNOTATION = "org.apache.ibatis.annotations.Param"

    /**
     * The names under which MyBatis sees the method's parameters (the @Param value, else the
     * parameter's own name), leaving out arrays and collections, which are walked by foreach rather
     * than written in `#{}`.
     */
    @JvmStatic
    fun extractMyBatisParamWithOutCollectionType(method: PsiMethod): List<String> {
        val names = mutableListOf<String>()
        for (parameter in method.parameterList.parameters) {
            val type = parameter.type
            if (type is PsiArrayType) continue
            if (type is PsiClassType && isCollection(type)) continue
            val annotationValue = parameter.getAnnotation(PARAM_ANNOTATION)?.findAttributeValue("value")
            // A @Param value that is not a string literal, such as a constant, falls back to the
            // parameter's own name.
            val name = (annotationValue as? PsiLiteralExpression)?.value as? String ?: parameter.name
            names.add(name)
        }
        return names
    }

    private fun isCollection(type: PsiClassType): Boolean {
        // An unresolved type counts as a collection only when its short name is List, Set or
        // Collection.
        val psiClass = type.resolve() ?: return type.className in setOf("List", "Set", "Collection")
        return psiClass.qualifiedName == "java.util.Collection" || InheritanceUtil.isInheritor(psiClass, "java.util.Collection")
    }
}
