package com.lorveno.codegenerator.mapper

import com.intellij.openapi.diagnostic.Logger
import org.apache.commons.lang3.StringUtils

/** Debug output of the injectors, to the IDE log at debug level, and the likeness of two names. */
object DebugLog {
    /**
     * Messages appear only when debug logging is on for this class.
     */
    private val LOG = Logger.getInstance(DebugLog::class.java)

    @JvmStatic
    fun log(message: Any) {
        LOG.debug(message.toString())
    }

    /** The edit distance of two names, case and underscores ignored ("user_id" and "userId" give 0). */
    @JvmStatic
    fun score(name: String, other: String): Int =
            StringUtils.getLevenshteinDistance(name.uppercase().replace("_", ""), other.uppercase().replace("_", ""))

    /** The stack trace of an error as text, to show it to the user. */
    fun getStackTrace(e: Throwable): String = org.apache.commons.lang3.exception.ExceptionUtils.getStackTrace(e)
}
