/*
 * Hands out Log instances named by a class or a string. All of them share one handler chain, built
 * once, which links an info handler to an error handler and then to a send-to-server handler that
 * gets null as its next handler.
 */
package com.lorveno.codegenerator.log

import com.lorveno.codegenerator.log.handler.ErrorHandler
import com.lorveno.codegenerator.log.handler.InfoHandler
import com.lorveno.codegenerator.log.handler.LoggerHandler
import com.lorveno.codegenerator.log.handler.SendToServerHandler

object LogFactory {

    private val chain: InfoHandler = InfoHandler(
        ErrorHandler(
            SendToServerHandler(
                null as LoggerHandler?
            )
        )
    )

    fun getLogger(aClass: Class<*>): Log {
        return LogImpl(aClass.name, chain)
    }

    fun getLogger(name: String): Log {
        return LogImpl(name, chain)
    }
}
