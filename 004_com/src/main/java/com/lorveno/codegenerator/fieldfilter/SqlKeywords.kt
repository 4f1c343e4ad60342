/*
 * Exposes seventeen strings as read-only properties that are filled once when the object
 * initialises. The values come from a table decoded with the same chunk scheme as
 * PagingSqlBuilder, but with different seeds and masks. The init block maps table indices to
 * properties out of order, and the private setters mean only that block assigns them.
 */
package com.lorveno.codegenerator.fieldfilter

object SqlKeywords {
    /**
     * Because the setters are private, outside code can only read these properties; each one is
     * assigned in init before any outside access.
     */
    lateinit var keywordA: String
        private set
    lateinit var keywordB: String
        private set
    lateinit var keywordC: String
        private set
    lateinit var keywordD: String
        private set
    lateinit var keywordE: String
        private set
    lateinit var keywordF: String
        private set
    lateinit var keywordG: String
        private set
    lateinit var keywordH: String
        private set
    lateinit var keywordI: String
        private set
    lateinit var keywordJ: String
        private set
    lateinit var keywordK: String
        private set
    lateinit var keywordL: String
        private set
    lateinit var keywordM: String
        private set
    lateinit var keywordN: String
        private set
    lateinit var keywordO: String
        private set
    lateinit var keywordP: String
        private set
    lateinit var keywordQ: String
        private set

    /**
     * Uses each table index from 0 to 16 exactly once, so every property gets a distinct slot.
     */
    init {
        val decoded = decodeTable()
        keywordA = decoded[4]
        keywordB = decoded[6]
        keywordC = decoded[9]
        keywordD = decoded[2]
        keywordE = decoded[1]
        keywordF = decoded[10]
        keywordG = decoded[7]
        keywordH = decoded[15]
        keywordI = decoded[14]
        keywordJ = decoded[0]
        keywordK = decoded[16]
        keywordL = decoded[11]
        keywordM = decoded[8]
        keywordN = decoded[13]
        keywordO = decoded[12]
        keywordP = decoded[3]
        keywordQ = decoded[5]
    }

    // Decodes the string table, stored as two segments of length-prefixed chunks.
    @Suppress("UNCHECKED_CAST")
    private fun decodeTable(): Array<String> {
        // Holds 17 slots. The first segment uses seed 62 and first length 8, and the second uses
        // seed 80 and first length 7, continuing at the first segment's count.
        val table = arrayOfNulls<String>(17)
        val count = decodeSegment("", 8, 62, table, 0)
        decodeSegment("", 7, 80, table, count)
        return table as Array<String>
    }

    private fun decodeSegment(source: String, firstLength: Int, seed: Int, out: Array<String?>, start: Int): Int {
        var count = start
        var position = -1
        var chunkLength = firstLength
        while (true) {
            position++
            val chars = source.substring(position, position + chunkLength).toCharArray()
            for (index in chars.indices) {
                // The mask repeats every 7 characters; for example, index 9 gives 9 mod 7 = 2, so
                // the mask is 61 and the key is seed XOR 61.
                val mask = when (index % 7) {
                    0 -> 118
                    1 -> 46
                    2 -> 61
                    3 -> 86
                    4 -> 82
                    5 -> 57
                    else -> 74
                }
                chars[index] = (chars[index].code xor (seed xor mask)).toChar()
            }
            out[count++] = String(chars).intern()
            position += chunkLength
            if (position >= source.length) {
                return count
            }
            // The character after each chunk supplies the next chunk's length and is skipped by
            // the increment at the top of the loop.
            chunkLength = source[position].code
        }
    }

}
