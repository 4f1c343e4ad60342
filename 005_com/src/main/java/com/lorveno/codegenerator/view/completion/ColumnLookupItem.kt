package com.lorveno.codegenerator.view.completion

/**
 * A table column offered in completion; its name is the lookup text.
 */
class ColumnLookupItem(val name: String) {
    /**
     * The lookup text comes from toString(), so it returns the bare name.
     */
    override fun toString(): String = name
}
