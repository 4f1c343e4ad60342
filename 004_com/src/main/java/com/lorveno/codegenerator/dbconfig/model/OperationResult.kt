/*
 * Immutable success flag and error text; the text is non-null even on success.
 */
package com.lorveno.codegenerator.dbconfig.model

data class OperationResult(
    val isSuccess: Boolean,
    val errorMessage: String
)
