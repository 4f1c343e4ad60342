/*
 * Mostly stateless helpers, apart from one global debug switch: stack-trace capture as text, a
 * config request that may carry the active profile, an edit distance that ignores case and
 * underscores, and console output gated by the switch.
 */
package com.lorveno.codegenerator.ai

import com.lorveno.codegenerator.http.ConfigFactory
import com.lorveno.codegenerator.request.ProxyRequest
import com.lorveno.codegenerator.response.ResultResponse
import com.lorveno.codegenerator.plugin.check.PluginEnabledChecker
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Locale

object CodegenUtils {
    // 简易调试标志
    var debugEnabled: Boolean = false

    /**
     * Writes the whole trace, causes included, into an in-memory writer instead of stderr, so
     * callers get it as a string.
     */
    fun getStackTraceString(exception: Exception): String {
        val stringWriter = StringWriter()
        val printWriter = PrintWriter(stringWriter)
        exception.printStackTrace(printWriter)
        return stringWriter.toString()
    }

    fun buildConfig(proxy: Boolean): ResultResponse {
        // With proxy off no profile is attached, so ConfigFactory receives a request whose proxy
        // is null.
        val profile = if (proxy) {
            PluginEnabledChecker.currentProfile()
        } else {
            null
        }
        val req = ProxyRequest()
        req.proxy = profile
        return ConfigFactory.execute(req)
    }

    /**
     * For example user_name and UserName both normalise to USERNAME, giving 0, and an empty str2
     * returns the length of the normalised str1.
     */
    fun levenshteinDistance(str1: String, str2: String): Int {
        val processed1 = str1.uppercase(Locale.getDefault()).replace("_", "")
        val processed2 = str2.uppercase(Locale.getDefault()).replace("_", "")

        val len1 = processed1.length + 1
        val len2 = processed2.length + 1

        // Two rolling rows replace the full matrix; the first row 0..len1-1 is the distance from
        // an empty prefix of str2.
        var costs = IntArray(len1) { it }
        var newCosts = IntArray(len1)

        for (i in 1 until len2) {
            newCosts[0] = i
            for (j in 1 until len1) {
                val match = if (processed1[j - 1] == processed2[i - 1]) 0 else 1
                newCosts[j] = minOf(
                    costs[j] + 1,
                    newCosts[j - 1] + 1,
                    costs[j - 1] + match
                )
            }
            // Swap the current array with previous one
            val temp = costs
            // After the swap costs always holds the latest row, which is why the result is read
            // from costs.
            costs = newCosts
            newCosts = temp
        }

        return costs[len1 - 1]
    }

    fun debugPrint(any: Any) {
        if (CodegenUtils.debugEnabled) {
            println(any)
        }
    }
}
