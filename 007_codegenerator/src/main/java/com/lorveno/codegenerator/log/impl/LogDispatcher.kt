package com.lorveno.codegenerator.log.impl

/**
 * Writes formatted plugin log records to the IDE log at their level.
 */
class LogDispatcher(private val formatter: LogFormatter) {

    enum class Level { INFO, WARN }

    fun dispatch(level: Level, name: String, message: String, t: Throwable?) {
        // The IDE logger is looked up on every call by the full name, not the shortened one.
        val logger = formatter.loggerFor(name)
        val text = formatter.format(name, message)
        when (level) {
            Level.INFO -> logger.info(text, t)
            Level.WARN -> logger.warn(text, t)
        }
    }
}
