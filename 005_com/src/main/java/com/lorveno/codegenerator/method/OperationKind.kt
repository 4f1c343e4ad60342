package com.lorveno.codegenerator.method

/**
 * What a (partly typed) mapper method name asks for: whether it starts with an operation's prefix,
 * which operation, and whether it is an update that raises or lowers columns (updateInc…/updateDec…).
 */
class OperationKind(val isValid: Boolean, private val type: Type?, private val incDec: Boolean) {

    enum class Type { SELECT, INSERT, UPDATE, DELETE, COUNT }

    /**
     * Null when the name is invalid.
     */
    fun operation(): Type? = type

    /**
     * Only update names set this; it is false for every other operation.
     */
    fun isIncDec(): Boolean = incDec
}
