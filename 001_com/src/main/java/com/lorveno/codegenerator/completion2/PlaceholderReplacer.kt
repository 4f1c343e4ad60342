/*
 * Replaces every ${key} in the shared string with value, so id and 7 turn a=${id} into a=7. The
 * reference must already hold a string.
 */
package com.lorveno.codegenerator.completion2

import java.util.concurrent.atomic.AtomicReference

internal class PlaceholderReplacer(private val target: AtomicReference<String?>) : (String, String) -> Unit {

    override fun invoke(key: String, value: String) {
        target.set(target.get()!!.replace("\${$key}", value))
    }
}
