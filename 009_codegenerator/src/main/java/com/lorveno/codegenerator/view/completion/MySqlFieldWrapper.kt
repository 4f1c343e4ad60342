package com.lorveno.codegenerator.view.completion

/**
 * A column offered by the SQL field completion; the lookup shows and inserts its name.
 */
class MySqlFieldWrapper(private val fieldName: String) {
    /**
     * Nothing may be added to this text, since the lookup would show and insert it too.
     */
    override fun toString(): String = fieldName
}
