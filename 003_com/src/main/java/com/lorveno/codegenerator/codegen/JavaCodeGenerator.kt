/*
 * Turns a GenerationContext into one block of generated text for the IntelliJ code generator, and
 * hands field and class mapping on to GeneratorConfig and a ClassInfoResolver. generateSource
 * writes a dated header and opening lines. It then calls buildFieldLine for each column and adds
 * index lines, key-group and value-group lines, a main-table line and a closing formatted line,
 * joined by newlines. Every fixed piece of text comes from decryptString, which decodes one entry
 * of the table that buildStringTable fills when the object is created and keeps the result in
 * stringCache.
 */
package com.lorveno.codegenerator.codegen

import com.lorveno.codegenerator.completion3.DateFormatter
import com.lorveno.codegenerator.completion3.NameUtils
import com.lorveno.codegenerator.generate.ClassMeta
import com.lorveno.codegenerator.sqlbuild.ClassInfoResolver
import com.lorveno.codegenerator.sqlbuild.CodeGenerator
import com.lorveno.codegenerator.myconfigurable.DomainObject
import com.lorveno.codegenerator.myconfigurable.Profile
import com.lorveno.codegenerator.table.ColumnInfo2
import com.lorveno.codegenerator.table.column.ColumnDef
import com.lorveno.codegenerator.template.GenerationContext
import com.google.common.base.Joiner
import com.google.common.collect.Lists
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import org.apache.commons.lang.StringUtils
import java.util.Date

/**
 * A singleton whose only state is the two string arrays and the resolver. stringTable is declared
 * first, so it is filled before any decryptString call can read it.
 */
object JavaCodeGenerator : CodeGenerator {

    /**
     * Holds the 32 masked entries built once at object creation. decryptString reads a slot here
     * only when the matching cache slot is still empty.
     */
    private val stringTable: Array<String?> = buildStringTable()

    /**
     * Has the same 32 slots as stringTable. A slot stays null until its first decryptString call,
     * so the second argument matters only on that first call. Every call site here passes the same
     * second argument for a given first argument.
     */
    private val stringCache = arrayOfNulls<String>(32)

    private val classMapper = ClassInfoResolver(Defaults)

    override fun buildFieldInfos(field: PsiField): List<ColumnDef> {
        return GeneratorConfig.buildFieldInfos(field)
    }

    /**
     * Output order is header, two opening lines, one line per column, index lines, then (flag on)
     * key groups, value groups and the main-table line, then the closing line.
     */
    override fun generateSource(context: GenerationContext): String {
        val className = context.templateName
        val tables = context.tables
        val keyGroups = context.keyGroups
        val valueGroups = context.valueGroups
        val mainTable = context.mainTable
        val ob = context.profile
        val lines = Lists.newArrayList<String>()
        // The wrapped name is reused in both opening lines. The main-table name is wrapped with
        // the same affix entry.
        val qClassName = NameUtils.wrapWithAffixes(className, decryptString(-5802, -23753))

        // The header embeds the current date, so two runs on the same input give different text.
        val classDef: String = String.format(decryptString(-5822, 25050), DateFormatter.format(Date()))
        lines.add(classDef)
        lines.add(decryptString(-5823, -12800) + qClassName + ";")
        lines.add(decryptString(-5807, 13936) + qClassName + "(")
        // Index lines are gathered apart from the field lines so that they all follow the last
        // field line.
        val sqlScripts = Lists.newArrayList<String>()
        // When the flag is off only the first column is written and the group and key lines are skipped
        val useIndex = GeneratorConfig.isActive()
        for (t in tables) {
            val createTable = buildFieldLine(t, ob)
            lines.add(createTable)
            if (!useIndex) {
                DomainObject.log(decryptString(-5812, -31537))
                // The break comes before the getIndex check, so with the flag off no index line is
                // collected either.
                break
            }
            // getIndex is asserted non-null, so a column with a null index flag throws a
            // NullPointerException here.
            if (t.getIndex()!!) {
                sqlScripts += NameUtils.filler + decryptString(-5810, 16462) + t.getColumnName() + decryptString(-5803, -13435)
            }
        }
        lines.addAll(sqlScripts)

        if (useIndex) {
            // Each key group becomes one line: a decoded opening, the names run together, a
            // decoded middle, the names joined by commas, and the same terminator the index lines
            // use.
            val indexSqlScripts = keyGroups.map { list ->
                var s = decryptString(-5801, -11191)
                list.forEach { s += it + "" }
                s = s.substring(0, s.length - 1) + decryptString(-5796, 27684)

                // A comma is appended after every name and the last one is dropped, so [a, b]
                // becomes "a,b".
                list.forEach { s += it + "," }
                s = s.substring(0, s.length - 1)
                s + decryptString(-5803, -13435)
            }
            lines += indexSqlScripts

            // Value groups use the same line shape as key groups and differ only in the opening
            // text.
            val valueSqlScripts = valueGroups.map { list ->
                var s = decryptString(-5805, 20033)
                list.forEach { s += it + "" }
                s = s.substring(0, s.length - 1) + decryptString(-5796, 27684)

                list.forEach { s += it + ',' }
                s = s.substring(0, s.length - 1)
                s + decryptString(-5803, -13435)
            }
            lines += valueSqlScripts

            lines += NameUtils.filler + decryptString(-5806, 26300) + NameUtils.wrapWithAffixes(mainTable.getColumnName(), decryptString(-5802, -23753)) + ""
        }

        // The closing line fills a decoded template with two decoded pieces and the raw, unwrapped
        // class name.
        val classCreator = String.format(decryptString(-5815, -17797), decryptString(-5816, 11612), decryptString(-5824, 16357), className)
        lines.add(classCreator)
        // Lines are joined with "\n" only between entries, so the result has no trailing newline.
        val s = Joiner.on("\n").join(lines)
        return s
    }

    override fun mapClass(psiClass: PsiClass): ClassMeta {
        return classMapper.resolve(psiClass)
    }

    /**
     * Builds one column line: filler, the wrapped column name, the resolved type name, then
     * modifiers chosen by the compact flag, and always a comment wrapped in two decoded pieces.
     */
    private fun buildFieldLine(column: ColumnInfo2, profile: Profile): String {
        val builder = StringBuilder()
        // When the flag is on the line is built in the short form
        val compact = GeneratorConfig.isInactive()
        // The resolved type supplies both the printed name and whether a type modifier is needed,
        // which only the full form checks.
        val columnType = GeneratorConfig.resolveType(column.getFieldType())
        builder.append(NameUtils.filler)
                .append(NameUtils.wrapWithAffixes(column.getColumnName(), decryptString(-5802, -23753))).append(" ")
                .append(columnType.getTypeName())
        val hasLength = StringUtils.isNotBlank(column.getLength())
        // The compact form writes a fixed marker when a length exists but not the length itself.
        // It writes a default only for non-unique columns and adds the auto-increment marker
        // whenever that flag is set.
        if (compact) {
            if (hasLength) {
                builder.append(decryptString(-5821, -15272))
            }
            // getUnique, getHasDefault and getAutoIncrement are asserted non-null in both
            // branches, so a null flag throws.
            if (!column.getUnique()!! && column.getHasDefault()!!) {
                builder.append(decryptString(-5795, 6426) + column.getDefaultValue())
            }
            if (column.getAutoIncrement()!!) {
                builder.append(decryptString(-5804, 23546))
            }
        } else {
            if (hasLength) {
                // The full form writes the actual length value, with modifiers following in the
                // order type modifier, unique, not-null, default, auto-increment.
                builder.append(decryptString(-5813, 13799) + column.getLength() + "")
            }
            if (columnType.hasTypeModifier()) {
                builder.append(decryptString(-5821, -15272))
            }
            if (column.getUnique()!!) {
                builder.append(decryptString(-5808, 17368))
            }
            if (!column.isNullable()) {
                builder.append(decryptString(-5809, -16312))
            }
            // Auto-increment columns never get a default here, and the default must also be
            // non-blank, which the compact form does not check.
            if (!column.getAutoIncrement()!!) {
                if (column.getHasDefault()!! && StringUtils.isNotBlank(column.getDefaultValue())) {
                    builder.append(decryptString(-5795, 6426) + column.getDefaultValue())
                }
            }
            // The auto-increment marker is written only when isReservedWord accepts the type name.
            if (column.getAutoIncrement()!! && isReservedWord(columnType.getTypeName())) {
                builder.append(decryptString(-5804, 23546))
            }
        }
        builder.append(decryptString(-5800, -4121) + column.getComment() + decryptString(-5814, 6570))
        return builder.toString()
    }

    /**
     * With the flag off only the int type name matches. With it on, the int, bigint and tinyint
     * names all match. The comparison is exact and case-sensitive.
     */
    private fun isReservedWord(value: String): Boolean {
        val checkAll = GeneratorConfig.isActive()
        if (!checkAll) {
            return value == Keywo.ReservedWords.intType()
        }
        return value == Keywo.ReservedWords.intType() || value == Keywo.ReservedWords.bigIntType() || value == Keywo.ReservedWords.tinyIntType()
    }

    // Splits the packed data into length-prefixed chunks and unmasks each chunk
    private fun buildStringTable(): Array<String?> {
        val result = arrayOfNulls<String>(32)
        var arrayIndex = 0
        var data = ""
        var dataLength = data.length
        // The first chunk has a fixed length of 13. Later lengths are read from the character that
        // follows each chunk.
        var chunkLength = 13
        var pos = -1
        var key = 27
        var lastPart = false
        while (true) {
            // pos starts at -1, so this step lands on the first character of a chunk. After a
            // length character it steps past that character.
            pos++
            val chars = data.substring(pos, pos + chunkLength).toCharArray()
            var k = 0
            do {
                val mask = when (k % 7) {
                    0 -> 28
                    1 -> 35
                    2 -> 24
                    3 -> 66
                    4 -> 46
                    5 -> 19
                    else -> 106
                }
                // The mask cycles with k mod 7 and is combined with the segment key. For example,
                // at k = 9 the mask is 24, and with key 27 each character is XORed with 27 xor 24
                // = 3.
                chars[k] = (chars[k].toInt() xor (key xor mask)).toChar()
                k++
            } while (k < chars.size)
            // Entries are stored in reading order, so the table index equals the chunk's position
            // across both segments.
            result[arrayIndex++] = String(chars).intern()
            pos += chunkLength
            if (pos < dataLength) {
                // The character right after a chunk holds the next chunk's length as its code.
                chunkLength = data[pos].toInt()
                continue
            }
            if (lastPart) {
                break
            }
            // After the first segment ends, a second one is read with its own first length (6) and
            // key (118). lastPart stops the loop once that segment is used up.
            data = ""
            dataLength = data.length
            chunkLength = 6
            pos = -1
            key = 118
            lastPart = true
        }
        return result
    }

    // Decodes a table entry with two rolling keys derived from the second argument and caches it
    private fun decryptString(x: Int, y: Int): String {
        // The first argument selects the slot. For example, -5802 is 0xFFFFE956, XOR 0xFFFFE952
        // gives 4, and masking keeps 4. Every call in generateSource lands in slots 0 to 30.
        val tableIndex = (x xor 0xffffe952.toInt()) and 0xffff
        if (stringCache[tableIndex] == null) {
            val chars = stringTable[tableIndex]!!.toCharArray()

            // The low byte of the entry's first character picks a shift from a fixed 256-entry
            // table. That shift is taken off both key bytes.
            val shift = when (chars[0].toInt() and 255) {
                0 -> 146
                1 -> 140
                2 -> 57
                3 -> 42
                4 -> 22
                5 -> 201
                6 -> 89
                7 -> 132
                8 -> 13
                9 -> 216
                10 -> 95
                11 -> 185
                12 -> 213
                13 -> 72
                14 -> 116
                15 -> 122
                16 -> 94
                17 -> 77
                18 -> 17
                19 -> 136
                20 -> 38
                21 -> 28
                22 -> 133
                23 -> 29
                24 -> 26
                25 -> 71
                26 -> 23
                27 -> 199
                28 -> 121
                29 -> 27
                30 -> 163
                31 -> 192
                32 -> 197
                33 -> 230
                34 -> 205
                35 -> 6
                36 -> 12
                37 -> 223
                38 -> 9
                39 -> 105
                40 -> 87
                41 -> 228
                42 -> 85
                43 -> 152
                44 -> 32
                45 -> 127
                46 -> 96
                47 -> 235
                48 -> 220
                49 -> 145
                50 -> 130
                51 -> 237
                52 -> 148
                53 -> 253
                54 -> 190
                55 -> 111
                56 -> 97
                57 -> 200
                58 -> 247
                59 -> 240
                60 -> 63
                61 -> 64
                62 -> 187
                63 -> 138
                64 -> 41
                65 -> 202
                66 -> 128
                67 -> 169
                68 -> 182
                69 -> 18
                70 -> 203
                71 -> 188
                72 -> 196
                73 -> 31
                74 -> 166
                75 -> 62
                76 -> 35
                77 -> 8
                78 -> 151
                79 -> 218
                80 -> 214
                81 -> 251
                82 -> 37
                83 -> 194
                84 -> 61
                85 -> 174
                86 -> 234
                87 -> 249
                88 -> 246
                89 -> 120
                90 -> 184
                91 -> 100
                92 -> 101
                93 -> 157
                94 -> 44
                95 -> 158
                96 -> 206
                97 -> 137
                98 -> 48
                99 -> 125
                100 -> 24
                101 -> 21
                102 -> 59
                103 -> 160
                104 -> 195
                105 -> 168
                106 -> 80
                107 -> 239
                108 -> 238
                109 -> 50
                110 -> 124
                111 -> 40
                112 -> 178
                113 -> 215
                114 -> 16
                115 -> 245
                116 -> 19
                117 -> 189
                118 -> 207
                119 -> 252
                120 -> 231
                121 -> 159
                122 -> 15
                123 -> 78
                124 -> 179
                125 -> 7
                126 -> 90
                127 -> 126
                128 -> 75
                129 -> 154
                130 -> 11
                131 -> 250
                132 -> 119
                133 -> 172
                134 -> 244
                135 -> 150
                136 -> 248
                137 -> 243
                138 -> 143
                139 -> 66
                140 -> 0
                141 -> 81
                142 -> 232
                143 -> 88
                144 -> 68
                145 -> 20
                146 -> 155
                147 -> 82
                148 -> 170
                149 -> 74
                150 -> 39
                151 -> 43
                152 -> 164
                153 -> 51
                154 -> 175
                155 -> 103
                156 -> 83
                157 -> 147
                158 -> 225
                159 -> 149
                160 -> 129
                161 -> 70
                162 -> 113
                163 -> 255
                164 -> 198
                165 -> 33
                166 -> 167
                167 -> 191
                168 -> 117
                169 -> 107
                170 -> 110
                171 -> 254
                172 -> 54
                173 -> 142
                174 -> 56
                175 -> 114
                176 -> 30
                177 -> 212
                178 -> 4
                179 -> 123
                180 -> 224
                181 -> 135
                182 -> 210
                183 -> 1
                184 -> 118
                185 -> 25
                186 -> 98
                187 -> 106
                188 -> 156
                189 -> 242
                190 -> 171
                191 -> 109
                192 -> 180
                193 -> 36
                194 -> 69
                195 -> 14
                196 -> 3
                197 -> 86
                198 -> 162
                199 -> 93
                200 -> 73
                201 -> 186
                202 -> 10
                203 -> 92
                204 -> 5
                205 -> 177
                206 -> 131
                207 -> 233
                208 -> 217
                209 -> 65
                210 -> 236
                211 -> 204
                212 -> 139
                213 -> 165
                214 -> 209
                215 -> 47
                216 -> 84
                217 -> 76
                218 -> 115
                219 -> 144
                220 -> 112
                221 -> 34
                222 -> 193
                223 -> 229
                224 -> 221
                225 -> 226
                226 -> 58
                227 -> 219
                228 -> 183
                229 -> 176
                230 -> 49
                231 -> 181
                232 -> 241
                233 -> 2
                234 -> 161
                235 -> 79
                236 -> 222
                237 -> 104
                238 -> 211
                239 -> 52
                240 -> 102
                241 -> 67
                242 -> 46
                243 -> 141
                244 -> 108
                245 -> 134
                246 -> 91
                247 -> 227
                248 -> 45
                249 -> 153
                250 -> 60
                251 -> 208
                252 -> 173
                253 -> 99
                254 -> 53
                else -> 55
            }

            // evenKey starts from the low byte of the second argument and oddKey from its next
            // byte, each minus the shift and wrapped into 0..255. For example, y = -23753 gives
            // bytes 55 and 163, and a shift of 100 would give 211 and 63.
            var evenKey = (y and 0xff) - shift
            if (evenKey < 0) {
                evenKey += 256
            }
            var oddKey = ((y and 0xffff) ushr 8) - shift
            if (oddKey < 0) {
                oddKey += 256
            }
            for (i in chars.indices) {
                if (i % 2 == 0) {
                    chars[i] = (chars[i].toInt() xor evenKey).toChar()
                    // Each key is rotated right by 3 within 8 bits and then XORed with the
                    // character just decoded. Each position therefore depends on all earlier ones,
                    // and the loop must run in order from index 0.
                    evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].toInt()) and 0xff
                } else {
                    chars[i] = (chars[i].toInt() xor oddKey).toChar()
                    oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].toInt()) and 0xff
                }
            }
            // Storing the decoded text means later calls with this index skip decoding and return
            // the same string whatever second argument they pass.
            stringCache[tableIndex] = String(chars).intern()
        }
        return stringCache[tableIndex]!!
    }
}
