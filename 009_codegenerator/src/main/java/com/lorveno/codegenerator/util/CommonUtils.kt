/*
 * Static helpers for Java callers: a connection check that builds a proxy request from the IDE's
 * proxy settings and passes it to ActivationVerifier, and a throwable's stack trace as text.
 */
package com.lorveno.codegenerator.util

import com.lorveno.codegenerator.validate.PPValidator
import com.lorveno.codegenerator.validation.request.ProxyRequest
import com.lorveno.codegenerator.validation.response.SimpleResponse
import com.lorveno.codegenerator.validation2.ActivationVerifier
import org.apache.commons.lang3.exception.ExceptionUtils

object CommonUtils {
    /**
     * Whether the licence server answers, through the user's proxy.
     */
    @JvmStatic
    fun checkConnection(): SimpleResponse {
        val request = ProxyRequest()
        // The proxy is null when the IDE has none usable, and the request then carries no proxy.
        request.proxy = PPValidator.getUserProxyFromSetting()
        return ActivationVerifier.checkProxy(request)
    }

    @JvmStatic
    fun printStack(e: Throwable): String = ExceptionUtils.getStackTrace(e)
}
