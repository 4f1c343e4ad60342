/*
 * Runs an IDE action that looks up an XML file by a decoded name, finds SQL injected into the
 * first matching text inside one of its tags, and prints to standard output the columns and
 * aliases selected by that SQL. The handler goes from the file to the tag, to the injected
 * SqlFile, to its first select clause, and then sorts each select item by kind. Items whose text
 * is empty or ends with a decoded suffix are widened into their table's columns by collectColumns.
 * All literals come from decryptString, which decodes entries of a table built once in the
 * companion's initializer and caches each result.
 */
package com.lorveno.codegenerator.qualification

import com.lorveno.codegenerator.completion3.StringTable
import com.lorveno.codegenerator.myconfigurable.DomainObject
import com.intellij.database.psi.DbColumn
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.Pair
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.search.PsiShortNamesCache
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlText
import com.intellij.sql.dialects.SqlLanguageDialectEx
import com.intellij.sql.editor.SqlEditorOptions
import com.intellij.sql.psi.SqlAsExpression
import com.intellij.sql.psi.SqlFile
import com.intellij.sql.psi.SqlQueryExpression
import com.intellij.sql.psi.SqlSelectClause
import com.intellij.sql.psi.SqlTableExpression
import com.intellij.sql.psi.SqlTableType
import com.intellij.sql.psi.SqlType
import com.intellij.sql.psi.impl.SqlImplUtil
import com.intellij.sql.psi.impl.SqlReferenceExpressionImpl
import com.intellij.sql.psi.impl.SqlReferenceImpl
import com.intellij.util.PairFunction
import java.util.Locale

/**
 * As an AnAction subclass, the platform calls update to set its presentation and actionPerformed
 * when it is invoked. The class has no instance fields, so every invocation repeats the file
 * lookup from scratch.
 */
class InjectedSqlColumnAction : AnAction() {

    override fun actionPerformed(anActionEvent: AnActionEvent) {
        val fileName: String = decryptString(1749, 5309)
        // The lookup is by short file name across the project. Several files may share the name,
        // and only the first one returned is used below.
        val files: Array<PsiFile> = PsiShortNamesCache.getInstance(anActionEvent.getProject()).getFilesByName(fileName)
        // An empty result shows an error dialog with a decoded message and title. It then ends the
        // action before files is indexed.
        if (files.size == 0) {
            Messages.showErrorDialog(decryptString(1733, -17384), decryptString(1735, 11154))
            return
        }
        val project: Project? = anActionEvent.getProject()
        val xmlFile: PsiFile = files[0]
        val anchor: String = decryptString(1738, -20336)
        // The anchor tag comes from StringTable.findXmlAttributes with a decoded key. When it
        // returns null, nothing further happens and no message is shown.
        val anchorTag: XmlTag? = StringTable.findXmlAttributes(xmlFile as XmlFile, anchor)
        if (anchorTag != null) {
            // flag records that a matching text child has already been handled. Because the break
            // is checked at the top of the next iteration, at most one text child is processed:
            // the first whose lowercased text contains the decoded marker.
            var flag: Boolean = false
            for (child in anchorTag.getValue().getChildren()) {
                if (flag) break
                // Children that are not XmlText fall to the else branch and are skipped without
                // setting flag.
                if (child is XmlText) {
                    val text: String = (child as XmlText).getText()
                    val lowerCase: String = text.lowercase(Locale.getDefault())
                    if (lowerCase.contains(decryptString(1736, 10436))) flag = true
                    else continue
                    // The injected files are requested for the XmlText host itself. Each pair
                    // holds an injected PSI root and the host range it covers, and only the first
                    // pair's root is examined.
                    val details: List<Pair<PsiElement, TextRange>>? = InjectedLanguageManager.getInstance(project!!).getInjectedPsiFiles(child)
                    if (details != null) {
                        val sqlFileHost: PsiElement? = details.get(0).first
                        // An injected root that is not an SqlFile is skipped. Since flag is
                        // already set, the loop then ends without trying later text children.
                        if (sqlFileHost !is SqlFile) {
                            continue
                        }
                        val sqlFile: SqlFile = sqlFileHost as SqlFile
                        // findChildOfType searches all descendants, not just direct children. The
                        // result is the first select clause met in a depth-first walk of the
                        // injected file.
                        val selectClause: SqlSelectClause? = PsiTreeUtil.findChildOfType<SqlSelectClause>(sqlFile, SqlSelectClause::class.java)
                        //获取select clause的所有字段
                        if (selectClause != null) {
                            // Only direct children of the select clause are inspected. Any child
                            // that is neither a reference expression nor an AS expression matches
                            // no branch and is ignored.
                            for (element in selectClause.getChildren()) {
                                if (element is SqlReferenceExpressionImpl) {
                                    val referenceExpr: SqlReferenceExpressionImpl = element as SqlReferenceExpressionImpl
                                    val referenceText: String = referenceExpr.getText()
                                    // Empty text, or text ending with the decoded suffix, takes
                                    // the expansion path. That path always ends in continue, so
                                    // such an item is never also resolved as a single column.
                                    if (referenceText == "" || referenceText.endsWith(decryptString(1748, -28102))) {
                                        //这时我们要去把所有字段展开来。
                                        val reference: SqlReferenceImpl = referenceExpr.getReference()
                                        // With no reference the type falls back to UNKNOWN.
                                        // UNKNOWN is not a table type, so the item is skipped.
                                        val sqlType: SqlType = if (reference != null) reference.getSqlType() else SqlType.UNKNOWN
                                        //如果expr 是table name，则会返回 SqlTableType
                                        if (sqlType is SqlTableType) {
                                            val tableType: SqlTableType = sqlType as SqlTableType
                                            // A table type reporting zero columns leaves the item
                                            // unexpanded and prints nothing.
                                            if (tableType.getColumnCount() != 0) {
                                                //说明有column，说明匹配的是table name，那么就把所有表字段取出来
                                                val dialect: SqlLanguageDialectEx = SqlImplUtil.getSqlDialectSafe(sqlFile)
                                                //展开所有字段
                                                val allColumns: List<DbColumn> = collectColumns(project!!, reference.getElement(), tableType, dialect)
                                                // Example: a table type with three columns, of which
                                                // two are DbColumn elements, prints the decoded
                                                // prefix followed by a two-element list.
                                                println(decryptString(1752, -28045) + allColumns)
                                            }
                                        }
                                        continue
                                    }
                                    //解析存在的dbColumn
                                    val resolve: PsiElement? = referenceExpr.resolve()
                                    // A null result or any target other than a DbColumn prints
                                    // nothing. Only a column's name is printed.
                                    if (resolve is DbColumn) {
                                        println(decryptString(1729, 11674) + (resolve as DbColumn).getName())
                                    }
                                } else if (element is SqlAsExpression) {
                                    // For an aliased item, the alias identifier is printed rather
                                    // than the underlying expression. An item without an
                                    // identifier prints nothing.
                                    val identifier: PsiElement? = (element as SqlAsExpression).getNameIdentifier()
                                    if (identifier != null) {
                                        println(decryptString(1758, -15381) + identifier.getText())
                                    }
                                }
                            }
                        }
                    }
                } else {
                    continue
                }
            }
        }
    }

    /**
     * The action stays visible and enabled in every context. actionPerformed therefore has to cope
     * with a missing file or tag itself, through the error dialog and the null check.
     */
    override fun update(event: AnActionEvent) {
        event.getPresentation().setVisible(true)
        event.getPresentation().setEnabled(true)
    }

    //取出表类型中所有的DbColumn
    fun collectColumns(
        project: Project,
        psiElement: PsiElement?,
        sqlTableType: SqlTableType,
        dialect: SqlLanguageDialectEx
    ): List<DbColumn> {
        // Columns are gathered in the table type's own index order. The result is a new list, and
        // it is empty when the type reports no columns.
        val rets: MutableList<DbColumn> = ArrayList<DbColumn>()
        val fullQuery: SqlQueryExpression? = PsiTreeUtil.getParentOfType<SqlQueryExpression>(psiElement, SqlQueryExpression::class.java, true)
        val expr: SqlTableExpression? = fullQuery?.getTableExpression()
        val fullQueryTbType: SqlTableType? = expr?.getSqlType()
        val options: SqlEditorOptions = SqlEditorOptions.getInstance()
        val qualifier: PairFunction<*, *, *> = TableQualifier<Any, Any, Any>(options)
        //遍历column 信息
        for (i in 0 until sqlTableType.getColumnCount()) {
            val columnElement: PsiElement = sqlTableType.getColumnElement(i)
            // Column elements that are not DbColumn are dropped, so the list can be shorter than
            // getColumnCount.
            if (columnElement is DbColumn) {
                rets.add(columnElement as DbColumn)
            }
        }
        return rets
    }

    companion object {
        /**
         * The array starts as two null slots. The setter replaces the whole reference, so code
         * still holding the old array does not see later sets.
         */
        private var domainObjects: Array<DomainObject?>? = arrayOfNulls<DomainObject>(2)
        /**
         * bb holds the raw table entries built by the initializer, indexed by slot. cb holds the
         * decoded form of each entry, filled lazily by decryptString.
         */
        private val bb: Array<String?>
        private val cb: Array<String?>

        //解码字符串表
        init {
            // The table has room for 30 entries, which matches cb's size and every slot reached by
            // the indices passed to decryptString in this class.
            val strs: Array<String?> = arrayOfNulls<String>(30)
            var count: Int = 0
            var data: String = ""
            var dataLength: Int = data.length
            // The data is a run of length-prefixed chunks. The first chunk's length is set here,
            // and each later length is read from the character just before that chunk.
            var chunkLength: Int = 11
            // offset starts at -1 because the loop increments it before slicing. The same
            // increment steps over the length character that precedes each later chunk.
            var offset: Int = -1
            var key: Int = 93
            var secondPass: Boolean = false
            while (true) {
                offset++
                val chars: CharArray = data.substring(offset, offset + chunkLength).toCharArray()
                var j: Int = 0
                do {
                    // Each character is XORed with the key combined with a mask. The mask cycles
                    // every seven positions within the chunk, so equal characters at different
                    // positions map differently.
                    val mask: Int = when (j % 7) {
                        0 -> 89
                        1 -> 3
                        2 -> 30
                        3 -> 23
                        4 -> 48
                        5 -> 9
                        else -> 28
                    }
                    chars[j] = (chars[j].code xor (key xor mask)).toChar()
                    j++
                } while (j < chars.size)
                // Interning lets equal decoded entries share one instance.
                strs[count++] = String(chars).intern()
                offset += chunkLength
                // While data remains, the character at offset gives the next chunk's length and
                // the loop goes on. offset still points at that length character, which the
                // increment at the top then skips.
                if (offset < dataLength) {
                    chunkLength = data[offset].code
                    continue
                }
                // Once the first block is exhausted, a second block is processed with its own
                // data, an initial chunk length of 32 (the space character's code) and key 19.
                // secondPass ends the loop after that block.
                if (secondPass) break
                data = ""
                dataLength = data.length
                chunkLength = ' '.code
                offset = -1
                key = 19
                secondPass = true
            }
            // bb receives the filled table. cb starts with every slot null, so each entry is
            // decoded at most once, on first use.
            bb = strs
            cb = arrayOfNulls<String>(30)
        }

        @JvmStatic
        fun getDomainObjects(): Array<DomainObject?>? {
            return domainObjects
        }

        @JvmStatic
        fun setDomainObjects(domainObjects: Array<DomainObject?>?) {
            Companion.domainObjects = domainObjects
        }

        //按索引解码字符串并缓存
        private fun decryptString(index: Int, seed: Int): String {
            // The call-site index is XORed with 0x6c3 and masked to 16 bits to get the slot. For
            // example, 1749 (0x6D5) gives 0x16 = 22 and 1733 gives 6, both within the 30 slots.
            val slot: Int = (index xor 0x6c3) and 0xffff
            // A null slot means first use: the entry is decoded once and cached. Later calls with
            // the same index return the cached instance whatever seed they pass.
            if (cb[slot] == null) {
                val chars: CharArray = bb[slot]!!.toCharArray()
                // The key is chosen by the low byte of the first character while it is still
                // encoded. There is one case per byte value, with else covering 255.
                val tableKey: Int = when (chars[0].code and 0xff) {
                    0 -> 241
                    1 -> 163
                    2 -> 39
                    3 -> 26
                    4 -> 244
                    5 -> 196
                    6 -> 232
                    7 -> 167
                    8 -> 219
                    9 -> 105
                    10 -> 29
                    11 -> 120
                    12 -> 20
                    13 -> 54
                    14 -> 171
                    15 -> 5
                    16 -> 180
                    17 -> 185
                    18 -> 141
                    19 -> 13
                    20 -> 40
                    21 -> 107
                    22 -> 195
                    23 -> 170
                    24 -> 44
                    25 -> 207
                    26 -> 104
                    27 -> 75
                    28 -> 96
                    29 -> 16
                    30 -> 48
                    31 -> 224
                    32 -> 9
                    33 -> 154
                    34 -> 225
                    35 -> 246
                    36 -> 228
                    37 -> 92
                    38 -> 94
                    39 -> 7
                    40 -> 69
                    41 -> 33
                    42 -> 158
                    43 -> 206
                    44 -> 213
                    45 -> 144
                    46 -> 177
                    47 -> 88
                    48 -> 93
                    49 -> 130
                    50 -> 81
                    51 -> 71
                    52 -> 178
                    53 -> 230
                    54 -> 240
                    55 -> 159
                    56 -> 253
                    57 -> 82
                    58 -> 41
                    59 -> 205
                    60 -> 168
                    61 -> 187
                    62 -> 32
                    63 -> 134
                    64 -> 201
                    65 -> 64
                    66 -> 112
                    67 -> 72
                    68 -> 6
                    69 -> 78
                    70 -> 28
                    71 -> 215
                    72 -> 176
                    73 -> 3
                    74 -> 132
                    75 -> 143
                    76 -> 123
                    77 -> 38
                    78 -> 67
                    79 -> 236
                    80 -> 57
                    81 -> 51
                    82 -> 217
                    83 -> 173
                    84 -> 247
                    85 -> 169
                    86 -> 186
                    87 -> 23
                    88 -> 85
                    89 -> 157
                    90 -> 216
                    91 -> 74
                    92 -> 21
                    93 -> 172
                    94 -> 155
                    95 -> 146
                    96 -> 70
                    97 -> 90
                    98 -> 226
                    99 -> 165
                    100 -> 227
                    101 -> 43
                    102 -> 242
                    103 -> 52
                    104 -> 15
                    105 -> 156
                    106 -> 61
                    107 -> 8
                    108 -> 108
                    109 -> 98
                    110 -> 153
                    111 -> 34
                    112 -> 30
                    113 -> 160
                    114 -> 60
                    115 -> 36
                    116 -> 221
                    117 -> 0
                    118 -> 212
                    119 -> 22
                    120 -> 17
                    121 -> 59
                    122 -> 14
                    123 -> 118
                    124 -> 133
                    125 -> 84
                    126 -> 151
                    127 -> 138
                    128 -> 68
                    129 -> 80
                    130 -> 131
                    131 -> 245
                    132 -> 239
                    133 -> 161
                    134 -> 129
                    135 -> 10
                    136 -> 1
                    137 -> 79
                    138 -> 193
                    139 -> 102
                    140 -> 148
                    141 -> 45
                    142 -> 121
                    143 -> 142
                    144 -> 113
                    145 -> 147
                    146 -> 183
                    147 -> 243
                    148 -> 119
                    149 -> 103
                    150 -> 145
                    151 -> 66
                    152 -> 37
                    153 -> 179
                    154 -> 136
                    155 -> 218
                    156 -> 214
                    157 -> 149
                    158 -> 137
                    159 -> 62
                    160 -> 11
                    161 -> 248
                    162 -> 47
                    163 -> 55
                    164 -> 35
                    165 -> 208
                    166 -> 126
                    167 -> 139
                    168 -> 223
                    169 -> 182
                    170 -> 122
                    171 -> 249
                    172 -> 77
                    173 -> 24
                    174 -> 127
                    175 -> 231
                    176 -> 117
                    177 -> 199
                    178 -> 2
                    179 -> 235
                    180 -> 106
                    181 -> 222
                    182 -> 140
                    183 -> 31
                    184 -> 101
                    185 -> 65
                    186 -> 166
                    187 -> 174
                    188 -> 49
                    189 -> 164
                    190 -> 58
                    191 -> 19
                    192 -> 87
                    193 -> 162
                    194 -> 234
                    195 -> 191
                    196 -> 238
                    197 -> 150
                    198 -> 109
                    199 -> 194
                    200 -> 4
                    201 -> 111
                    202 -> 100
                    203 -> 233
                    204 -> 76
                    205 -> 110
                    206 -> 181
                    207 -> 95
                    208 -> 99
                    209 -> 46
                    210 -> 86
                    211 -> 204
                    212 -> 211
                    213 -> 91
                    214 -> 73
                    215 -> 128
                    216 -> 25
                    217 -> 184
                    218 -> 255
                    219 -> 198
                    220 -> 189
                    221 -> 237
                    222 -> 229
                    223 -> 252
                    224 -> 125
                    225 -> 209
                    226 -> 114
                    227 -> 135
                    228 -> 56
                    229 -> 251
                    230 -> 83
                    231 -> 220
                    232 -> 42
                    233 -> 254
                    234 -> 197
                    235 -> 210
                    236 -> 175
                    237 -> 250
                    238 -> 27
                    239 -> 188
                    240 -> 116
                    241 -> 203
                    242 -> 192
                    243 -> 12
                    244 -> 53
                    245 -> 18
                    246 -> 200
                    247 -> 202
                    248 -> 152
                    249 -> 115
                    250 -> 89
                    251 -> 190
                    252 -> 124
                    253 -> 63
                    254 -> 97
                    else -> 50
                }
                // The seed's low byte keys the even positions and its next byte keys the odd
                // positions, each reduced by tableKey modulo 256. For example, seed 5309 is
                // 0x14BD, giving 189 - tableKey for even positions and 20 - tableKey for odd ones,
                // plus 256 when negative.
                var evenKey: Int = (seed and 0xff) - tableKey
                if (evenKey < 0) {
                    evenKey += 256
                }
                // Masking to 16 bits first makes negative seeds usable. For example, -17384
                // becomes 48152 (0xBC18), so the odd key starts from 188 and the even key from 24,
                // each before subtracting tableKey.
                var oddKey: Int = ((seed and 0xffff) ushr 8) - tableKey
                if (oddKey < 0) {
                    oddKey += 256
                }
                // The two keys evolve independently. After each character is decoded, its key is
                // rotated right by three bits within a byte and XORed with the decoded character,
                // so each output depends on all earlier outputs of the same parity.
                for (j in chars.indices) {
                    if (j % 2 == 0) {
                        chars[j] = (chars[j].code xor evenKey).toChar()
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
                    } else {
                        chars[j] = (chars[j].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
                    }
                }
                // The decoded text is interned and stored in cb, which the non-null assertion on
                // return relies on.
                cb[slot] = String(chars).intern()
            }
            return cb[slot]!!
        }
    }
}
