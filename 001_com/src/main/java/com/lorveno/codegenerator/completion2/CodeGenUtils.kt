/*
 * Groups independent code-generation helpers: stack-trace rendering, a proxy check request, an
 * edit distance that ignores case and underscores, and logging switched by a flag. debugEnabled is
 * the only shared state.
 */
package com.lorveno.codegenerator.completion2

import com.lorveno.codegenerator.validation2.ActivationVerifier
import com.lorveno.codegenerator.validation2.UserProxy as ErrorHandler
import com.lorveno.codegenerator.validate.PPValidator
import com.lorveno.codegenerator.validation.request.ProxyRequest
import com.lorveno.codegenerator.validation.response.SimpleResponse
import com.lorveno.codegenerator.validation.ActivationManager
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Locale

object CodeGenUtils {

    fun getStackTraceString(e:Exception):String{
        val stringWriter = StringWriter()
        val writer = PrintWriter(stringWriter)
        e.printStackTrace(writer)
        return stringWriter.toString()
    }

    fun createGeneratorConfig(needMore:Boolean): SimpleResponse {
        // The proxy is loaded from settings only when needMore is true; otherwise the request
        // carries null.
        val proxy: ErrorHandler? = if (needMore) {
            PPValidator.getUserProxyFromSetting()
        } else {
            null
        }
        val request = ProxyRequest()
        request.proxy = proxy
        return ActivationVerifier.checkProxy(request)
    }

    /**
     * Mutable switch read by debugLog; while it is false, all output is dropped.
     */
    var debugEnabled = false

    // Edit distance of the two strings, ignoring case and underscores.
    fun getEditDistance(str1:String, str2: String):Int{
        // Uppercasing and removing underscores first makes "ab_c" equal "ABC", so their distance
        // is 0.
        val str1NoUnderLine: String = str1.uppercase(Locale.getDefault()).replace("_", "")
        val str2NoUnderLine: String = str2.uppercase(Locale.getDefault()).replace("_", "")
        val n = str1NoUnderLine.length + 1
        val m = str2NoUnderLine.length + 1
        // Two rolling rows, each sized to str1's length plus one, replace the full table.
        var pre:IntArray = IntArray(n)
        var cur:IntArray = IntArray(n)
        var temp:IntArray
        var j = 0
        while (j < n) {
            pre[j] = j
            j++
        }
        var i = 1
        while (i < m) {
            cur[0] = i
            for (j in 1 until n) {
                var add = 1
                if (str1NoUnderLine.get(j - 1) == str2NoUnderLine.get(i - 1)) {
                    add = 0
                }
                // Takes the cheapest of insertion, deletion and substitution; "ABC" against "ABD"
                // ends at 1.
                cur[j] = minOf(minOf(pre[j] + 1, cur[j - 1] + 1), pre[j - 1] + add)
            }
            // The swap leaves the finished row in pre, so pre[n - 1] is the answer. An empty str2
            // skips the loop and returns str1's length.
            temp = pre
            pre = cur
            cur = temp
            i++
        }
        return pre[n - 1]
    }

    fun debugLog(o:Any){
        if(debugEnabled){
            println(o)
        }
    }

}
