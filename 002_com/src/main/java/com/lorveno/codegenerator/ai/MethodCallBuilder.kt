package com.lorveno.codegenerator.ai

import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiType

object MethodCallBuilder {

    /**
     * Emits a call with placeholder arguments, e.g. (int id, String name) gives "mapper.find(0,
     * null);".
     */
    fun buildCallStatement(method: PsiMethod, mapperName: String = "mapper"): String {
        val params = method.parameterList.parameters
        val paramValues = params.joinToString(", ") { defaultValueFor(it.type) }
        // A method without parameters yields an empty join, producing "name();".
        return if (paramValues.isBlank()) {
            "$mapperName.${method.name}();"
        } else {
            "$mapperName.${method.name}($paramValues);"
        }
    }

    /**
     * Matches on canonical text, so boxed and primitive forms map alike; arrays, generics and
     * objects get "null".
     */
    private fun defaultValueFor(type: PsiType): String {
        return when (type.canonicalText) {
            "int", "java.lang.Integer" -> "0"
            "long", "java.lang.Long" -> "0L"
            "double", "java.lang.Double" -> "0D"
            "float", "java.lang.Float" -> "0F"
            "boolean", "java.lang.Boolean" -> "false"
            "short", "java.lang.Short" -> "(short) 0"
            "byte", "java.lang.Byte" -> "(byte) 0"
            "char", "java.lang.Character" -> "'\\u0000'"
            else -> "null"
        }
    }
}
