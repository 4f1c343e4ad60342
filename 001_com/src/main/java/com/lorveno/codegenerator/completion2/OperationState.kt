/*
 * Carries the result of SqlOperationClassifier: whether a method name matched a known prefix, the
 * OperationKind it maps to, and shortcut checks for four kinds.
 */
package com.lorveno.codegenerator.completion2

import com.lorveno.codegenerator.sql.operation.OperationKind

class OperationState {
    var recognized: Boolean = false
    var operation: OperationKind? = null

    val isUpdate: Boolean
        get() = operation == OperationKind.UPDATE

    val isInsert: Boolean
        get() = operation == OperationKind.INSERT

    val isFind: Boolean
        get() = operation == OperationKind.FIND

    val isCount: Boolean
        get() {
            return operation == OperationKind.COUNT
        }
}
