package com.lorveno.codegenerator.log.handler

enum class LogLevel { INFO, ERROR }

data class LogRecord(val name: String, val level: LogLevel, val message: String)

/**
 * One link of the logging chain: it does its part for a record, then passes the record on.
 */
abstract class LoggerHandler(private val next: LoggerHandler?) {
    fun handle(record: LogRecord) {
        // Each link processes before passing on, so the chain order is the order of output. A
        // throw in process stops the later links.
        process(record)
        next?.handle(record)
    }

    protected abstract fun process(record: LogRecord)
}
