package com.lorveno.codegenerator.log.impl

import com.intellij.openapi.diagnostic.Logger

/**
 * Finds the IDE logger a named plugin logger writes to. A source with a parent asks the parent
 * first; the root source (parent null) takes the IDE's logger of the same name.
 */
class LogSource(private val parent: LogSource?) {

    /**
     * Only the root source creates loggers, because a chain of parents always ends at the root.
     */
    fun loggerFor(name: String): Logger = parent?.loggerFor(name) ?: Logger.getInstance(name)
}
