package com.lorveno.codegenerator.types

import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiParameter
import com.intellij.psi.PsiPrimitiveType

/** The type rules for a database type: which parameter types bind as one value. */
object ConfigLoader {
    /**
     * Builds a new TypeConfig on every call; the database type is kept, but the type checker does
     * not read it.
     */
    fun load(databaseType: String?): TypeConfig = TypeConfig(databaseType)

    class TypeConfig(val databaseType: String?) {
        val typeChecker = TypeChecker()
    }

    class TypeChecker {
        /** Primitives, the basic types and enums bind as one value; other classes are objects. */
        fun isSimpleType(p: PsiParameter): Boolean {
            val type = p.type
            if (type is PsiPrimitiveType) return true
            if (JavaTypeRegistry.BASIC_TYPES.contains(type.canonicalText)) return true
            // A class type that does not resolve, or is not an enum, counts as an object with
            // properties.
            return (type as? PsiClassType)?.resolve()?.isEnum == true
        }
    }
}
