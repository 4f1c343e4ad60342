package com.lorveno.codegenerator.logging.resolver

import com.lorveno.codegenerator.logging.LogLevel
import com.lorveno.codegenerator.logging.LogRecord
import com.lorveno.codegenerator.logging.sink.LogSink

/** Writes each record to the IDE logger of its name, at its level, with its exception. */
class TypeMetaFactory(private val resolver: BaseResolver) : LogSink {

    override fun log(record: LogRecord) {
        // A record without a name resolves under the empty name.
        val logger = resolver.resolve(record.name ?: "")
        // Without a message the exception's message is logged; with neither, an empty text is
        // logged.
        val message = record.message ?: record.exception?.message ?: ""
        // Every level other than ERROR and WARN goes to info.
        when (record.level) {
            LogLevel.ERROR -> logger.error(message, record.exception)
            LogLevel.WARN -> logger.warn(message, record.exception)
            else -> logger.info(message, record.exception)
        }
    }
}
