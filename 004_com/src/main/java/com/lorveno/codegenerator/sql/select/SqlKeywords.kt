/*
 * Publishes 27 read-only strings, all assigned once in init from a table decoded at object
 * initialisation. The properties take table slots in a fixed shuffled order. The decoder works
 * like the one in SelectSqlGenerator but has its own mask, so the keys of one do not carry over to
 * the other.
 */
package com.lorveno.codegenerator.sql.select

object SqlKeywords {
    /**
     * Every property is a val without an initialiser, which Kotlin requires to be assigned exactly
     * once in init.
     */
    val keyword1: String

    val keyword2: String

    val keyword3: String

    val keyword4: String

    val keyword5: String

    val keyword6: String

    val keyword7: String

    val keyword8: String

    val keyword9: String

    val keyword10: String

    val keyword11: String

    val keyword12: String

    val keyword13: String

    val keyword14: String

    val keyword15: String

    val keyword16: String

    val keyword17: String

    val keyword18: String

    val keyword19: String

    val keyword20: String

    val keyword21: String

    val keyword22: String

    val keyword23: String

    val keyword24: String

    val keyword25: String

    val keyword26: String

    val keyword27: String

    init {
        // Encoded values, decoded once when the object is initialised
        val strings = arrayOfNulls<String>(27)
        // The first call fills from index 0 with key 98. The second call continues at next with
        // key 98 as well only in form: it uses key 98, the first uses 91.
        val next = decodeStrings("", 4, 91, strings, 0)
        decodeStrings("", 7, 98, strings, next)
        // Slots 0 to 26 are each used exactly once. The double-bang throws if decoding filled
        // fewer than 27 slots.
        keyword1 = strings[11]!!
        keyword2 = strings[23]!!
        keyword3 = strings[22]!!
        keyword4 = strings[7]!!
        keyword5 = strings[18]!!
        keyword6 = strings[2]!!
        keyword7 = strings[19]!!
        keyword8 = strings[4]!!
        keyword9 = strings[3]!!
        keyword10 = strings[20]!!
        keyword11 = strings[1]!!
        keyword12 = strings[25]!!
        keyword13 = strings[17]!!
        keyword14 = strings[6]!!
        keyword15 = strings[12]!!
        keyword16 = strings[9]!!
        keyword17 = strings[21]!!
        keyword18 = strings[24]!!
        keyword19 = strings[0]!!
        keyword20 = strings[26]!!
        keyword21 = strings[5]!!
        keyword22 = strings[10]!!
        keyword23 = strings[15]!!
        keyword24 = strings[8]!!
        keyword25 = strings[13]!!
        keyword26 = strings[16]!!
        keyword27 = strings[14]!!
    }

    // Splits length-prefixed encoded chunks of data into out, starting at start; returns the next free index
    private fun decodeStrings(data: String, firstLength: Int, key: Int, out: Array<String?>, start: Int): Int {
        // This mask differs from SelectSqlGenerator's.
        val mask = intArrayOf(123, 126, 80, 110, 101, 107, 125)
        var index = start
        var length = firstLength
        var pos = 0
        while (true) {
            val chars = data.substring(pos, pos + length).toCharArray()
            for (j in chars.indices) {
                // Example: key 91 at j = 0 gives 91 xor 123 = 32, which is xored with the char.
                chars[j] = (chars[j].code xor (key xor mask[j % 7])).toChar()
            }
            out[index++] = String(chars).intern()
            pos += length
            if (pos >= data.length) {
                return index
            }
            // The char code after each chunk is read as the next chunk's length and then skipped.
            length = data[pos].code
            pos++
        }
    }
}
