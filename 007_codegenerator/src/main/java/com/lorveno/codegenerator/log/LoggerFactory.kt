package com.lorveno.codegenerator.log

import com.lorveno.codegenerator.log.impl.LogDispatcher
import com.lorveno.codegenerator.log.impl.LogFormatter
import com.lorveno.codegenerator.log.impl.LogSource

object LoggerFactory {

    // Shared backend used by every logger handed out by this factory.
    private val backend: LogDispatcher = LogDispatcher(LogFormatter(LogSource(null)))

    /**
     * Every logger shares one backend, so names differ but formatting and dispatch are common to
     * all loggers from this factory.
     */
    fun getLogger(clazz: Class<*>): Logger2 = Logger2Impl(clazz.name, backend)

    fun getLogger(name: String): Logger2 = Logger2Impl(name, backend)
}
