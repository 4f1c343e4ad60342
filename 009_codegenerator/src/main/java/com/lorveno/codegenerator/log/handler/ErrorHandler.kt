package com.lorveno.codegenerator.log.handler

import com.intellij.openapi.diagnostic.Logger

/**
 * Writes error records to the IDE log, as warnings, so that a logged failure does not raise the
 * IDE's error report.
 */
class ErrorHandler(next: LoggerHandler?) : LoggerHandler(next) {
    override fun process(record: LogRecord) {
        if (record.level == LogLevel.ERROR) {
            // The record's name is used as the log category. Only the message is written, with no
            // throwable.
            Logger.getInstance(record.name).warn(record.message)
        }
    }
}
