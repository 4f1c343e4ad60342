package com.lorveno.codegenerator.generate

/** A shared value that classes of this package test in their guards: null until set. */
object StringTable {
    /**
     * Null until setNames is called; callers must test for null first.
     */
    private var names: Array<String?>? = null

    @JvmStatic
    fun names(): Array<String?>? = names

    @JvmStatic
    fun setNames(value: Array<String?>?) {
        names = value
    }
}
