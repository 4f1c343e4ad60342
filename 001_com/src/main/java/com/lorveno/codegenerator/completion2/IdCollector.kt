/*
 * Adds the second argument of each call to the wrapped set and ignores the first.
 */
package com.lorveno.codegenerator.completion2

internal class IdCollector(private val set: HashSet<String>) : (String, String) -> Unit {

    override fun invoke(key: String, ref: String) {
        set.add(ref)
    }
}
