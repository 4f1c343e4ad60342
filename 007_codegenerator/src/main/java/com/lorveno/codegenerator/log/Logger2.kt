package com.lorveno.codegenerator.log

/**
 * The plugin's own logger, handed out by [LoggerFactory].
 */
interface Logger2 {

    fun info(message: String)

    /**
     * Pass null for t when a warning has no throwable.
     */
    fun warn(message: String, t: Throwable?)
}
