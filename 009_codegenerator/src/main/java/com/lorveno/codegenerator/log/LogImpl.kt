package com.lorveno.codegenerator.log

import com.lorveno.codegenerator.log.handler.LogLevel
import com.lorveno.codegenerator.log.handler.LogRecord
import com.lorveno.codegenerator.log.handler.LoggerHandler

/**
 * Hands every message, with its logger name and level, to the first link of the handler chain.
 */
class LogImpl(private val name: String, private val chain: LoggerHandler) : Log {
    override fun info(message: String) {
        // Every link of the chain sees every record and acts only on its own level. A new level
        // needs a handler of its own.
        chain.handle(LogRecord(name, LogLevel.INFO, message))
    }

    override fun error(message: String) {
        chain.handle(LogRecord(name, LogLevel.ERROR, message))
    }
}
