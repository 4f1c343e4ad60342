package com.lorveno.codegenerator.completion

/**
 * Shared state the completion loops of this package test (`flags()`: while unset, every entry is offered); set by
 * the member references once they have offered their variants.
 */
object CompletionState {
    /**
     * Null is the unset state; setState(null) returns to it.
     */
    private var state: Array<String?>? = null

    @JvmStatic
    fun flags(): Array<String?>? = state

    @JvmStatic
    fun setState(value: Array<String?>?) {
        state = value
    }
}
