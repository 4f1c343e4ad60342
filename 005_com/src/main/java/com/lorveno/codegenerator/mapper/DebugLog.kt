package com.lorveno.codegenerator.mapper

import com.intellij.openapi.diagnostic.Logger

/** Debug output of the injectors, to the IDE log at debug level. */
object DebugLog {
    private val LOG = Logger.getInstance(DebugLog::class.java)

    @JvmStatic
    fun log(message: Any) {
        LOG.debug(message.toString())
    }
}
