/*
 * Copies the IDE's proxy configuration into a UserProxy with method, host, port as text, login and
 * password.
 */
package com.lorveno.codegenerator.validate

import com.lorveno.codegenerator.validation2.UserProxy
import com.intellij.openapi.util.text.StringUtil
import com.intellij.util.net.HttpConfigurable

/**
 * The user's proxy for calls to the licence server, read from the IDE's HTTP proxy settings.
 */
object PPValidator {
    @JvmStatic
    fun getUserProxyFromSetting(): UserProxy? {
        val http = HttpConfigurable.getInstance() ?: return null
        // A blank host means no proxy, whatever type is chosen.
        if (StringUtil.isEmptyOrSpaces(http.PROXY_HOST)) return null
        // HTTP wins when both flags are set; with neither flag set, null is returned.
        val method = when {
            http.USE_HTTP_PROXY -> "http"
            http.PROXY_TYPE_IS_SOCKS -> "socks"
            else -> return null
        }
        val proxy = UserProxy()
        proxy.proxyMethod = method
        proxy.proxyHost = http.PROXY_HOST
        // The port is kept as text, so 8080 becomes "8080".
        proxy.proxyPort = http.PROXY_PORT.toString()
        proxy.proxyUserName = http.proxyLogin
        proxy.proxyPassword = http.plainProxyPassword
        return proxy
    }
}
