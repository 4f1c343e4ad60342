package com.lorveno.codegenerator.log

/**
 * A named logger of the plugin; [LogFactory] hands them out.
 */
interface Log {
    /**
     * Each call becomes one record carrying the logger's name and this level.
     */
    fun info(message: String)

    fun error(message: String)
}
