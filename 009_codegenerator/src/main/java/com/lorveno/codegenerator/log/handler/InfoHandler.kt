package com.lorveno.codegenerator.log.handler

import com.intellij.openapi.diagnostic.Logger

/**
 * Writes info records to the IDE log.
 */
class InfoHandler(next: LoggerHandler?) : LoggerHandler(next) {
    override fun process(record: LogRecord) {
        // Records of other levels pass on to the next link untouched.
        if (record.level == LogLevel.INFO) {
            Logger.getInstance(record.name).info(record.message)
        }
    }
}
