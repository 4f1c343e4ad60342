package com.lorveno.codegenerator.log.impl

import com.intellij.openapi.diagnostic.Logger

/**
 * Shapes a message before it is written: the simple name of the logger in brackets, then the
 * message, e.g. "[McpServer] started".
 */
class LogFormatter(private val source: LogSource) {

    /**
     * A name without dots stays whole. For example, "com.example.McpServer" gives "[McpServer]".
     */
    fun format(name: String, message: String): String = "[${name.substringAfterLast('.')}] $message"

    fun loggerFor(name: String): Logger = source.loggerFor(name)
}
