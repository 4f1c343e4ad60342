/*
 * Mutable holder for two string-keyed maps, one of boolean flags and one of strings, both starting
 * as empty Guava hash maps that callers fill and read directly. The companion's two-entry lookup
 * table is decoded when the companion is first initialized and is not read within this class.
 */
package com.lorveno.codegenerator.util

import com.google.common.collect.Maps

class SqlParams {
    /**
     * Declared var, so a caller may swap in a whole map instead of filling this one.
     */
    var flags: MutableMap<String, Boolean> = Maps.newHashMap<String,Boolean>()
    var types: MutableMap<String, String> = Maps.newHashMap<String, String>()

    companion object {
        // One segment whose first chunk is 17 characters long, and exactly two chunks are expected
        // from it.
        private val lookupStrings = decodeLookupStrings(2, arrayOf(""), intArrayOf(17), intArrayOf(125), intArrayOf(82, 51, 93, 27, 92, 121, 123))
    }
}

// Each segment holds length-prefixed chunks; every chunk is XORed with its segment's seed and a repeating key.
private fun decodeLookupStrings(count: Int, segments: Array<String>, firstLengths: IntArray, seeds: IntArray, key: IntArray): Array<String> {
    val strings = arrayOfNulls<String>(count)
    var index = 0
    for (segment in segments.indices) {
        val data = segments[segment]
        var length = firstLengths[segment]
        var position = 0
        while (true) {
            val chars = data.substring(position, position + length).toCharArray()
            // Each character is XORed with this segment's seed combined with the key entry at its
            // position modulo the key length.
            for (i in chars.indices) {
                chars[i] = (chars[i].toInt() xor (seeds[segment] xor key[i % key.size])).toChar()
            }
            strings[index++] = String(chars).intern()
            position += length
            if (position >= data.length) {
                break
            }
            // The length character is skipped by the following increment, so it never appears in a
            // decoded string.
            length = data[position].toInt()
            position++
        }
    }
    @Suppress("UNCHECKED_CAST")
    return strings as Array<String>
}
