/*
 * Exposes seven keyword strings as JVM static fields, built once when the object is initialized.
 * init fills one list through two decode calls and then assigns each field by list position.
 */
package com.lorveno.codegenerator.sqlkeyword

object SqlKeywords {
    @JvmField
    val keywordFirst: String
    @JvmField
    val UNION: String
    @JvmField
    val keywordSixth: String
    @JvmField
    val keywordFifth: String
    @JvmField
    val FROM: String
    @JvmField
    val keywordSecond: String
    @JvmField
    val ON: String

    init {
        // The capacity of seven matches the indexes 0 to 6 read below.
        val values = ArrayList<String>(7)
        decode("", 2, 83, values)
        decode("", 6, 61, values)
        // Fields are taken by position, so each one depends on how many segments each decode call
        // appends, and in what order.
        keywordSecond = values[1]
        keywordFirst = values[0]
        UNION = values[2]
        ON = values[6]
        keywordSixth = values[5]
        FROM = values[3]
        keywordFifth = values[4]
    }

    // Splits a blob of length-prefixed segments and unmasks each one with the given key.
    private fun decode(blob: String, firstLength: Int, key: Int, out: MutableList<String>) {
        // Each char is XORed with key xor mask[j % 7], so position 8 of a segment reuses mask[1].
        val mask = intArrayOf(8, 123, 49, 26, 98, 18, 60)
        var index = 0
        var length = firstLength
        while (true) {
            val chars = blob.substring(index, index + length).toCharArray()
            for (j in chars.indices) {
                chars[j] = (chars[j].code xor (key xor mask[j % 7])).toChar()
            }
            out.add(String(chars).intern())
            index += length
            // The loop stops once a segment ends at or past the end of the blob.
            if (index >= blob.length) break
            // The char after a segment gives the next segment's length as its code and is skipped,
            // not unmasked.
            length = blob[index].code
            index++
        }
    }
}
