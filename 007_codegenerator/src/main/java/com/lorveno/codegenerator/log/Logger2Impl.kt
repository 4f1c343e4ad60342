package com.lorveno.codegenerator.log

import com.lorveno.codegenerator.log.impl.LogDispatcher

/**
 * A named logger; every call goes to the factory's shared [LogDispatcher].
 */
class Logger2Impl(private val name: String, private val backend: LogDispatcher) : Logger2 {

    /**
     * An info record never carries a throwable. The full name is passed on, and the formatter
     * shortens it.
     */
    override fun info(message: String) = backend.dispatch(LogDispatcher.Level.INFO, name, message, null)

    override fun warn(message: String, t: Throwable?) = backend.dispatch(LogDispatcher.Level.WARN, name, message, t)
}
