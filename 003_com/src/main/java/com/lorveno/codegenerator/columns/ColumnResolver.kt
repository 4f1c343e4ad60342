/*
 * Builds column name/value pairs from the annotations on PSI fields, and collects the items an XML
 * tag refers to. The annotation names, attribute names and delimiters it looks up are not
 * literals: each comes from `decode`, which takes an entry from `packedStrings` and transforms it
 * with a seed. The decoded text is then held in `stringCache`. `packedStrings` is filled once at
 * load by two `unpackSegment` calls, the second starting at the index the first returned.
 * `ColumnResolver` reads PSI annotations for the fields, while the tag methods hand off to
 * `XmlTagUtils` and `XmlValueParser`.
 */
package com.lorveno.codegenerator.columns

import com.lorveno.codegenerator.logstate.LogState
import com.lorveno.codegenerator.mapper.parser.XmlValueParser
import com.lorveno.codegenerator.completion3.ValuePair
import com.lorveno.codegenerator.util.XmlTagUtils
import com.intellij.psi.PsiField
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag

// Packed string table, filled from two length-prefixed segments.
private val packedStrings: Array<String?> = arrayOfNulls<String>(15).also { table ->
    val next = unpackSegment("", 5, 31, table, 0)
    unpackSegment("", 2, 122, table, next)
}

/**
 * Decoded strings, kept at the same index as their `packedStrings` entry; a slot stays null until
 * `decode` first fills it.
 */
private val stringCache = arrayOfNulls<String>(15)

/**
 * Splits `data` into chunks and stores each transformed chunk in `target` from `start` onward,
 * returning the next free index. The first chunk is `firstLength` long, and every later chunk's
 * length is the char just before it.
 */
private fun unpackSegment(data: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
    var index = start
    // Starting at -1 lets the increment below land on 0 for the first chunk; on later passes the
    // same increment steps past the length char.
    var position = -1
    var chunkLength = firstLength
    while (true) {
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        for (j in chars.indices) {
            // The mask cycles through seven values by position within the chunk, and each char is
            // XORed with `key xor mask`; for key 31 at j = 0 that is 31 xor 2 = 29.
            val mask = when (j % 7) {
                0 -> 2
                1 -> 96
                2 -> 7
                3 -> 49
                4 -> 127
                5 -> 16
                else -> 91
            }
            chars[j] = (chars[j].toInt() xor (key xor mask)).toChar()
        }
        target[index++] = String(chars).intern()
        position += chunkLength
        // The loop stops only once a chunk ends at or past the end of `data`.
        if (position >= data.length) {
            return index
        }
        // each further chunk is preceded by its length
        chunkLength = data[position].toInt()
    }
}

/**
 * Fixed mapping from a byte value 0..254 to another value, with every other input mapping to 158;
 * `decode` uses it to derive a shift from an entry's first char.
 */
private fun substitution(value: Int): Int = when (value) {
    0 -> 85
    1 -> 250
    2 -> 197
    3 -> 237
    4 -> 35
    5 -> 145
    6 -> 225
    7 -> 157
    8 -> 226
    9 -> 40
    10 -> 24
    11 -> 73
    12 -> 65
    13 -> 147
    14 -> 150
    15 -> 91
    16 -> 119
    17 -> 50
    18 -> 167
    19 -> 57
    20 -> 37
    21 -> 49
    22 -> 193
    23 -> 205
    24 -> 247
    25 -> 71
    26 -> 188
    27 -> 206
    28 -> 255
    29 -> 95
    30 -> 4
    31 -> 209
    32 -> 222
    33 -> 189
    34 -> 55
    35 -> 166
    36 -> 212
    37 -> 224
    38 -> 172
    39 -> 105
    40 -> 51
    41 -> 107
    42 -> 94
    43 -> 171
    44 -> 248
    45 -> 133
    46 -> 54
    47 -> 121
    48 -> 219
    49 -> 232
    50 -> 124
    51 -> 181
    52 -> 44
    53 -> 14
    54 -> 182
    55 -> 220
    56 -> 106
    57 -> 143
    58 -> 29
    59 -> 183
    60 -> 88
    61 -> 211
    62 -> 58
    63 -> 123
    64 -> 84
    65 -> 23
    66 -> 63
    67 -> 9
    68 -> 61
    69 -> 48
    70 -> 218
    71 -> 217
    72 -> 113
    73 -> 127
    74 -> 90
    75 -> 12
    76 -> 230
    77 -> 192
    78 -> 20
    79 -> 0
    80 -> 138
    81 -> 241
    82 -> 21
    83 -> 1
    84 -> 42
    85 -> 25
    86 -> 249
    87 -> 87
    88 -> 67
    89 -> 43
    90 -> 120
    91 -> 7
    92 -> 83
    93 -> 92
    94 -> 70
    95 -> 175
    96 -> 28
    97 -> 104
    98 -> 100
    99 -> 15
    100 -> 108
    101 -> 60
    102 -> 195
    103 -> 148
    104 -> 131
    105 -> 215
    106 -> 253
    107 -> 229
    108 -> 177
    109 -> 233
    110 -> 170
    111 -> 251
    112 -> 200
    113 -> 213
    114 -> 17
    115 -> 162
    116 -> 236
    117 -> 191
    118 -> 153
    119 -> 198
    120 -> 114
    121 -> 245
    122 -> 246
    123 -> 46
    124 -> 242
    125 -> 126
    126 -> 156
    127 -> 77
    128 -> 169
    129 -> 101
    130 -> 194
    131 -> 86
    132 -> 231
    133 -> 161
    134 -> 151
    135 -> 47
    136 -> 72
    137 -> 137
    138 -> 180
    139 -> 174
    140 -> 252
    141 -> 228
    142 -> 18
    143 -> 254
    144 -> 134
    145 -> 129
    146 -> 176
    147 -> 202
    148 -> 235
    149 -> 59
    150 -> 3
    151 -> 78
    152 -> 146
    153 -> 103
    154 -> 116
    155 -> 11
    156 -> 208
    157 -> 68
    158 -> 62
    159 -> 240
    160 -> 139
    161 -> 168
    162 -> 190
    163 -> 69
    164 -> 98
    165 -> 52
    166 -> 111
    167 -> 31
    168 -> 201
    169 -> 210
    170 -> 118
    171 -> 66
    172 -> 155
    173 -> 19
    174 -> 82
    175 -> 125
    176 -> 234
    177 -> 239
    178 -> 75
    179 -> 122
    180 -> 185
    181 -> 160
    182 -> 26
    183 -> 136
    184 -> 243
    185 -> 39
    186 -> 22
    187 -> 110
    188 -> 214
    189 -> 204
    190 -> 16
    191 -> 93
    192 -> 36
    193 -> 135
    194 -> 10
    195 -> 45
    196 -> 144
    197 -> 196
    198 -> 5
    199 -> 216
    200 -> 187
    201 -> 6
    202 -> 74
    203 -> 130
    204 -> 30
    205 -> 154
    206 -> 178
    207 -> 164
    208 -> 102
    209 -> 142
    210 -> 117
    211 -> 128
    212 -> 184
    213 -> 79
    214 -> 132
    215 -> 173
    216 -> 13
    217 -> 33
    218 -> 141
    219 -> 89
    220 -> 109
    221 -> 152
    222 -> 244
    223 -> 80
    224 -> 56
    225 -> 186
    226 -> 179
    227 -> 149
    228 -> 199
    229 -> 163
    230 -> 99
    231 -> 165
    232 -> 203
    233 -> 34
    234 -> 238
    235 -> 41
    236 -> 227
    237 -> 64
    238 -> 207
    239 -> 159
    240 -> 8
    241 -> 221
    242 -> 112
    243 -> 53
    244 -> 27
    245 -> 38
    246 -> 81
    247 -> 2
    248 -> 32
    249 -> 76
    250 -> 115
    251 -> 223
    252 -> 97
    253 -> 140
    254 -> 96
    else -> 158
}

// Decrypts an entry of the packed string table and caches the result.
private fun decode(id: Int, seed: Int): String {
    // Maps the id to a table slot; for example, -10030 has low 16 bits 0xD8D2, and 0xD8D2 xor
    // 0xD8DA gives 8.
    val index = (id xor 0xffffd8da.toInt()) and 0xffff
    if (stringCache[index] == null) {
        val chars = packedStrings[index]!!.toCharArray()
        val shift = substitution(chars[0].toInt() and 0xff)
        // The even key comes from the seed's low byte and the odd key from its second byte, each
        // minus the shift and wrapped into 0..255. For seed -19950 (0xB212) these bytes are 18 and
        // 178.
        var evenKey = (seed and 0xff) - shift
        if (evenKey < 0) {
            evenKey += 256
        }
        var oddKey = ((seed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
            oddKey += 256
        }
        for (i in chars.indices) {
            // After each char, the key is rotated right by 3 within 8 bits and XORed with the char
            // just produced. Each output therefore depends on every earlier char of the same
            // parity.
            if (i % 2 == 0) {
                chars[i] = (chars[i].toInt() xor evenKey).toChar()
                evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].toInt()) and 0xff
            } else {
                chars[i] = (chars[i].toInt() xor oddKey).toChar()
                oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].toInt()) and 0xff
            }
        }
        // Once cached, later calls for the same id return this string whatever seed they pass.
        stringCache[index] = String(chars).intern()
    }
    return stringCache[index]!!
}

/**
 * The constructor is private, so instances can only be created from inside the class.
 */
public class ColumnResolver private constructor() {

    /**
     * Yields one pair per field, in field order. `first` is always the field name, and `second` is
     * set from an annotation attribute only when one is found with non-blank text.
     */
    public fun buildColumnInfos(fields:List<PsiField>): MutableList<ValuePair> {
        val columnList = mutableListOf<ValuePair>()
        fields.forEach {
            val pair = ValuePair()
            pair.first = it.name
            // A null modifier list, a missing annotation or a missing attribute all give null
            // here, which leaves `second` untouched.
            val fix = it.modifierList?.findAnnotation(decode(-10030, -19950))?.findAttributeValue(decode(-10020, 1591))
            if (fix != null) {
                val text = fix.text
                if (text.isNullOrBlank().not()) {
                    // drop the enclosing delimiters of the attribute text
                    var substring = text.trim()
                    if (substring.startsWith("") && substring.endsWith("")) {
                        substring = substring.substring(1, substring.length - 1)
                    } else if (substring.startsWith(decode(-10026, 7013)) && substring.endsWith(decode(-10032, 32106))) {
                        substring = substring.substring(2, substring.length - 2)
                    }
                    // The trimmed attribute text becomes the value; blank text skips this
                    // entirely.
                    pair.second = substring
                }
            }
            // This second annotation is checked after the first, so when both supply non-blank
            // text its value overwrites the earlier one.
            val findAttributeValue = it.modifierList?.findAnnotation(decode(-10029, -18206))?.findAttributeValue(decode(-10031, -27141))
            if (findAttributeValue != null) {
                val text = findAttributeValue.text
                if (text.isNullOrBlank().not()) {
                    var substring = text.trim()
                    if (substring.startsWith("") && substring.endsWith("")) {
                        substring = substring.substring(1, substring.length - 1)
                    } else if (substring.startsWith(decode(-10026, 7013)) && substring.endsWith(decode(-10032, 32106))) {
                        substring = substring.substring(2, substring.length - 2)
                    }
                    pair.second = substring
                }
            }
            // The pair is added even when neither annotation was found.
            columnList.add(pair)
        }
        return columnList
    }

    // Collects the items referenced by the related tag's attribute within the tag's file.
    public fun resolveTagItems(tag: XmlTag): List<LogState> {
        // Returned as-is, empty, whenever the related tag, the file key or the attribute value is
        // missing, or when the parser yields null.
        val context = java.util.ArrayList<LogState>()
        val resultList = XmlTagUtils.findRelatedTag(tag) ?: return context
        val root = XmlTagUtils.resolveFileKey(tag.containingFile as XmlFile) ?:return context
        val idValue = resultList.getAttribute(decode(-10025, -23299))?.valueElement ?: return context
        return XmlValueParser.parse(root,idValue)?: context
    }

    // Returns the item names, cut after the attribute prefix when one is set, and whether any item is left.
    public fun resolveTagValues(p: TagHolder): Pair<List<String>,Boolean> {
        val tag = p.tag
        var doBind = false
        val tagItems = resolveTagItems(tag)
        var bindItems = tagItems
        // An optional attribute on the tag acts as a name prefix.
        val bindField = tag.getAttributeValue(decode(-10024, 16198))
        if(bindField.isNullOrEmpty().not()){
            // Only items whose context name starts with the prefix are kept.
            bindItems = bindItems.filter { it.context.name.startsWith(bindField!!)  }
        }
        // `doBind` reports whether any item survives the prefix filter, or whether any item exists
        // at all when no prefix is set.
        if(bindItems.isNotEmpty()){
            doBind = true
        }
        val result = if(bindField.isNullOrEmpty()){
            bindItems.map { it.context.name }
        } else {
            // Strips the prefix; with prefix "user." the name "user.id" becomes "id".
            bindItems.map { it.context.name.substring(bindField!!.length) }
        }
        return Pair(result,doBind)
    }
}
