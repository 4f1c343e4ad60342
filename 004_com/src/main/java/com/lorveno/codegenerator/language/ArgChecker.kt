package com.lorveno.codegenerator.language

/** Holds the value that the injector of the codegen language reads and sets on each call. */
object ArgChecker {
    /**
     * Null until setState runs; all callers share this one value.
     */
    private var state: String? = null

    fun getState(): String? = state

    fun setState(value: String?) {
        state = value
    }
}
