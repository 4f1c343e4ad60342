/*
 * Decodes a table of 22 text pieces once when the object loads and exposes each through a numbered
 * read-only property. decodeStrings walks two blocks of length-prefixed pieces, XORing each
 * character with a block key and a value picked by its position modulo 7, and stores the pieces in
 * decoding order. The properties read that array on each access, and their numbers do not follow
 * the array order.
 */
package com.lorveno.codegenerator.ddl.support

/**
 * Text constants used in query generation, kept in decoded form.
 */
object SqlFragments {
    @Suppress("SpellCheckingInspection")
    private val decoded: Array<String> = decodeStrings()

    @Suppress("SpellCheckingInspection", "UNCHECKED_CAST")
    private fun decodeStrings(): Array<String> {
        val out = arrayOfNulls<String>(22)
        var idx = 0
        var data = ""
        var size = data.length
        // Works like the flip in SqlClauseGenerator but with its own seven-value table; for
        // example, with key 64 the character at index 3 is XORed with 64 xor 126 = 62.
        fun flip(lit: String, key: Int): String {
            val chars = lit.toCharArray()
            chars.forEachIndexed { i, c ->
                chars[i] = (c.code xor (key xor when (i % 7) {
                    0 -> 98
                    1 -> 43
                    2 -> 85
                    3 -> 126
                    4 -> 21
                    5 -> 4
                    else -> 7
                })).toChar()
            }
            return chars.concatToString().intern()
        }
        var key = 64
        var offset = -1
        var tail = 7
        var lastBlock = false
        while (true) {
            // The character before each piece is skipped; after a piece, its char code sets the
            // next length.
            offset++
            val lit = data.substring(offset, offset + tail)
            out[idx++] = flip(lit, key)
            offset += tail
            if (offset < size) {
                tail = data[offset].code
                continue
            }
            if (lastBlock) break
            // the second block is decoded with another key
            lastBlock = true
            data = ""
            size = data.length
            // The second block starts again at index 0 with a first-piece length of 7.
            tail = 7
            key = 11
            offset = -1
        }
        // The cast takes for granted that all 22 slots were filled.
        return out as Array<String>
    }

    /**
     * The mapping is shuffled: fragment01 is element 19 and fragment05 is element 0, so reordering
     * the decoded array means updating these getters.
     */
    val fragment01: String get() = decoded[19]
    val fragment02: String get() = decoded[18]
    val fragment03: String get() = decoded[6]
    val fragment04: String get() = decoded[5]
    val fragment05: String get() = decoded[0]
    val fragment06: String get() = decoded[2]
    val fragment07: String get() = decoded[15]
    val fragment08: String get() = decoded[11]
    val fragment09: String get() = decoded[13]
    val fragment10: String get() = decoded[16]
    val fragment11: String get() = decoded[8]
    val fragment12: String get() = decoded[20]
    val fragment13: String get() = decoded[12]
    val fragment14: String get() = decoded[21]
    val fragment15: String get() = decoded[14]
    val fragment16: String get() = decoded[7]
    val fragment17: String get() = decoded[10]
    val fragment18: String get() = decoded[4]
    val fragment19: String get() = decoded[9]
    val fragment20: String get() = decoded[1]
    val fragment21: String get() = decoded[3]
    val fragment22: String get() = decoded[17]
}
