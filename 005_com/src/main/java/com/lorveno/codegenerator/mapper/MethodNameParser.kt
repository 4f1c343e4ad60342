/*
 * Classifies a method name by lower-casing it and testing keyword sets in a fixed order: select,
 * update, delete, then count and insert, so the first set that matches decides.
 */
package com.lorveno.codegenerator.mapper

import com.lorveno.codegenerator.annotation.AnnotationRegistry
import com.lorveno.codegenerator.method.OperationKind
import com.lorveno.codegenerator.util.SetUtils
import java.util.Locale

/** Tells the operation of a mapper method name by its prefix, in the order SqlMethodFactory builds them. */
object MethodNameParser {

    fun parse(methodName: String): OperationKind {
        val name = methodName.lowercase(Locale.getDefault())
        if (SetUtils.matchesAny(name, AnnotationRegistry.selectKeywords)) {
            return OperationKind(true, OperationKind.Type.SELECT, false)
        }
        if (SetUtils.matchesAny(name, AnnotationRegistry.updateKeywords)) {
            // Strips the update keyword the name starts with; if that keyword is "update",
            // "updateIncAge" leaves "incage", which marks an update that raises or lowers columns.
            val rest = name.removePrefix(AnnotationRegistry.updateKeywords.first { name.startsWith(it) })
            return OperationKind(true, OperationKind.Type.UPDATE, rest.startsWith("inc") || rest.startsWith("dec"))
        }
        if (SetUtils.matchesAny(name, AnnotationRegistry.deleteKeywords)) {
            return OperationKind(true, OperationKind.Type.DELETE, false)
        }
        if (name.startsWith("count")) {
            return OperationKind(true, OperationKind.Type.COUNT, false)
        }
        if (name.startsWith("insert")) {
            return OperationKind(true, OperationKind.Type.INSERT, false)
        }
        // Nothing matched: not valid, with no operation.
        return OperationKind(false, null, false)
    }
}
