/*
 * Builds the list of column names that can be referenced from an XML tag holding injected SQL, and
 * hands it to the IntelliJ cached-value machinery. compute takes the first non-blank text child of
 * the tag and the first SQL file injected into it, then picks one select clause. It turns each
 * plain column reference, each aliased expression and each column of a table-typed reference into
 * a ReferenceCandidate carrying one attribute value of the tag. String constants come from decode,
 * which relies on the companion's init having filled ENCRYPTED_STRINGS; each decoded result is
 * memoised in DECRYPTED_STRINGS.
 */
package com.lorveno.codegenerator.xmlreference

import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.project.Project
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.PsiModificationTracker
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlText
import com.intellij.sql.dialects.SqlLanguageDialectEx
import com.intellij.sql.psi.SqlAsExpression
import com.intellij.sql.psi.SqlFile
import com.intellij.sql.psi.SqlQueryExpression
import com.intellij.sql.psi.SqlSelectClause
import com.intellij.sql.psi.SqlSelectStatement
import com.intellij.sql.psi.SqlTableType
import com.intellij.sql.psi.SqlType
import com.intellij.sql.psi.SqlWithQueryExpression
import com.intellij.sql.psi.impl.SqlImplUtil
import com.intellij.sql.psi.impl.SqlReferenceExpressionImpl
import com.intellij.sql.psi.impl.SqlReferenceImpl
import org.apache.commons.lang3.StringUtils

/**
 * Both constructor values may be null: a null tag yields an empty list, while project is
 * force-unwrapped only when a table-typed reference needs expanding.
 */
class InjectedSqlColumnProvider(private val tag: XmlTag?, private val project: Project?) : CachedValueProvider<MutableList<ReferenceCandidate>> {
    /**
     * The result is tied to PsiModificationTracker.MODIFICATION_COUNT, so the cached list is
     * recomputed after any PSI change in the project rather than only changes to this tag.
     */
    override fun compute(): CachedValueProvider.Result<MutableList<ReferenceCandidate>>? {
        val candidates = mutableListOf<ReferenceCandidate>()
        if (tag != null) {
            val value = tag.value
            val children = value.children
            // A missing attribute becomes an empty string, so every candidate still gets a
            // non-null attributeValue.
            val attributeValue = tag.getAttributeValue(decode(-18595, -7485)) ?: ""
            var parseStar = false
            for (child in children) {
                if (parseStar) {
                    break
                }
                if (child !is XmlText) {
                    continue
                }
                if (!StringUtils.isNotBlank(child.text)) {
                    continue
                }
                // The flag is set before the injection lookup, so the loop ends at the next child
                // even when this text turns out to have no injected SQL file; only the first
                // non-blank text is ever examined.
                parseStar = true
                val files = InjectedLanguageManager.getInstance(project).getInjectedPsiFiles(child)
                if (files == null) {
                    continue
                }
                // Only the first injected file is used; any further injected fragments in the same
                // text are ignored.
                val firstFile = files.get(0).first
                if (firstFile !is SqlFile) {
                    continue
                }
                val findChildOfType = PsiTreeUtil.findChildOfType(firstFile, SqlWithQueryExpression::class.java)
                var selectClause: SqlSelectClause? = null
                if (findChildOfType == null) {
                    // Without a WITH expression, the first select clause in tree order is taken,
                    // which for nested queries is the outermost one.
                    selectClause = PsiTreeUtil.findChildOfType(firstFile, SqlSelectClause::class.java).let { it } ?: continue
                } else {
                    // With a WITH expression present, subquery select clauses are skipped: a
                    // clause is accepted only if its query expression sits directly under a select
                    // statement or the WITH expression itself.
                    val childrenOfType = PsiTreeUtil.findChildrenOfType(firstFile, SqlSelectClause::class.java)
                    for (sqlSelectClause in childrenOfType) {
                        var parent = sqlSelectClause.parent
                        if (parent is SqlQueryExpression) {
                            parent = parent.parent
                            if (parent is SqlSelectStatement || parent is SqlWithQueryExpression) {
                                selectClause = sqlSelectClause;
                                break
                            }
                        }
                    }
                }
                // When no clause matched, the text child is abandoned; because of the flag above,
                // the loop then stops.
                selectClause = selectClause ?: continue
                val selectItems = selectClause.children
                for (temp in selectItems) {
                    if (temp is SqlReferenceExpressionImpl) {
                        val text: String = temp.text
                        // References passing this test are expanded through their SQL type; all
                        // other references fall to the else branch and yield exactly one
                        // candidate.
                        if (text == "" || text.endsWith(decode(-18603, 17360))) {
                            val impl: SqlReferenceImpl = temp.getReference()
                            var sqlType: SqlType = if (impl == null) SqlType.UNKNOWN else impl.getSqlType()
                            // a reference typed as a table contributes one candidate per column
                            if (sqlType is SqlTableType && sqlType.getColumnCount() != 0) {
                                val dialect: SqlLanguageDialectEx = SqlImplUtil.getSqlDialectSafe(firstFile)
                                // Each element returned here becomes one candidate with that
                                // element and name; project must be non-null at this point.
                                var tagCollector = TagCollector.collect(project!!, impl.getElement(), sqlType, dialect);
                                tagCollector.forEach {
                                    var candidate = ReferenceCandidate()
                                    candidate.flag = false
                                    candidate.attributeValue = attributeValue;
                                    candidate.element = it.element
                                    candidate.name = it.name
                                    candidates.add(candidate)
                                }
                            }
                            continue
                        } else {
                            // flag false marks a candidate taken from a plain column reference.
                            var candidate = ReferenceCandidate()
                            candidate.flag = false;
                            candidate.attributeValue = attributeValue;
                            candidate.element = temp;
                            candidate.name = temp.getName()
                            candidates.add(candidate)
                        }
                    } else {
                        if (temp is SqlAsExpression) {
                            val identifier = temp.getNameIdentifier()
                            if (identifier == null) {
                                // An AS expression without a name identifier has no alias to
                                // offer, so it is skipped.
                                continue
                            }
                            var candidate = ReferenceCandidate()
                            // flag true marks a candidate named by an alias, with the whole AS
                            // expression as its element.
                            candidate.flag = true;
                            candidate.attributeValue = attributeValue;
                            candidate.element = temp;
                            candidate.name = temp.getName()
                            candidates.add(candidate)
                        }
                    }
                }
            }
        }
        return CachedValueProvider.Result.create(candidates, PsiModificationTracker.MODIFICATION_COUNT)
    }

    companion object {
        /**
         * Thirteen slots, indexed by decode; ENCRYPTED_STRINGS is filled once in init and
         * DECRYPTED_STRINGS lazily on each index's first use.
         */
        private val ENCRYPTED_STRINGS = arrayOfNulls<String>(13)
        private val DECRYPTED_STRINGS = arrayOfNulls<String>(13)

        // start key for each decoded string, chosen by its first character
        private val KEY_TABLE = intArrayOf(
                116, 80, 251, 192, 33, 66, 199, 188, 130, 62, 67, 126, 96, 140, 252, 202,
                100, 144, 107, 112, 51, 154, 167, 235, 206, 119, 142, 216, 55, 89, 14, 56,
                74, 59, 103, 223, 10, 94, 245, 4, 36, 246, 57, 135, 174, 147, 15, 165,
                76, 177, 222, 179, 127, 99, 247, 217, 0, 77, 98, 58, 183, 113, 205, 12,
                52, 63, 193, 146, 221, 195, 37, 180, 64, 153, 201, 141, 109, 175, 239, 214,
                234, 114, 132, 213, 164, 240, 32, 123, 120, 9, 233, 138, 219, 161, 162, 75,
                53, 215, 25, 69, 170, 13, 115, 207, 31, 97, 27, 46, 190, 178, 93, 78,
                95, 82, 122, 184, 92, 131, 231, 238, 41, 60, 198, 90, 8, 87, 39, 196,
                35, 248, 28, 88, 34, 108, 102, 173, 137, 155, 181, 143, 106, 163, 21, 79,
                244, 73, 197, 24, 250, 159, 255, 227, 253, 11, 104, 172, 7, 3, 38, 124,
                70, 29, 186, 249, 149, 47, 176, 145, 194, 185, 220, 236, 128, 121, 22, 134,
                86, 81, 228, 208, 150, 48, 42, 226, 212, 218, 26, 84, 71, 254, 91, 211,
                229, 157, 200, 243, 117, 45, 160, 210, 18, 65, 156, 169, 111, 171, 43, 16,
                139, 168, 241, 230, 166, 224, 203, 72, 225, 19, 118, 68, 125, 61, 54, 158,
                85, 44, 187, 50, 40, 136, 133, 23, 105, 1, 189, 6, 2, 151, 101, 232,
                110, 148, 237, 204, 17, 83, 152, 49, 182, 20, 191, 5, 30, 129, 209, 242
        )

        // the packed data holds length-prefixed chunks, split over two parts with different masks
        init {
            var count = 0
            var data = ""
            var length = data.length
            // The first chunk's length is fixed; every later length is read from the character
            // that follows the previous chunk.
            var chunkLength = 11
            // Starting at -1 makes the first increment land on 0; later increments step past the
            // length character.
            var position = -1
            var mask = 38
            var secondPart = false
            while (true) {
                position++
                val chunk = data.substring(position, position + chunkLength)
                ENCRYPTED_STRINGS[count++] = unmaskChunk(chunk, mask)
                position += chunkLength
                if (position < length) {
                    chunkLength = data[position].toInt()
                    continue
                }
                // After the first part runs out, the loop restarts once on the second part with a
                // chunk length of 50 and mask 67, then stops.
                if (secondPart) {
                    break
                }
                secondPart = true
                data = ""
                length = data.length
                chunkLength = 50
                position = -1
                mask = 67
            }
        }

        private fun unmaskChunk(chunk: String, mask: Int): String {
            val chars = chunk.toCharArray()
            var index = 0
            do {
                val cycle = when (index % 7) {
                    0 -> 58
                    1 -> 108
                    2 -> 77
                    3 -> 105
                    4 -> 73
                    5 -> 86
                    else -> 51
                }
                // Each character is XORed with the mask combined with a value repeating every
                // seven positions; for example, with mask 38, index 8 uses 108 (8 % 7 is 1),
                // giving 38 xor 108 = 74.
                chars[index] = (chars[index].toInt() xor (mask xor cycle)).toChar()
                index++
            } while (index < chars.size)
            return String(chars).intern()
        }

        // strings are kept encrypted and decoded once on first use
        private fun decode(id: Int, key: Int): String {
            // Only the low 16 bits of the result are kept, and they must fall within the 13 slots.
            val index = (id xor 0xffffb751.toInt()) and 0xffff
            if (DECRYPTED_STRINGS[index] == null) {
                val chars = ENCRYPTED_STRINGS[index]!!.toCharArray()
                // The starting shift is looked up from the low byte of the first stored character,
                // so each string gets its own base.
                val shift = KEY_TABLE[chars[0].toInt() and 0xff]
                // The key's low byte seeds even positions and its second byte odd positions, each
                // minus the shift and wrapped into 0..255; for key 0x1234 and shift 0x40, even
                // starts at 0x34 - 0x40 + 256 = 0xF4 and odd at 0x12 - 0x40 + 256 = 0xD2.
                var evenKey = (key and 0xff) - shift
                if (evenKey < 0) {
                    evenKey += 256
                }
                var oddKey = ((key and 0xffff) ushr 8) - shift
                if (oddKey < 0) {
                    oddKey += 256
                }
                for (i in chars.indices) {
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].toInt() xor evenKey).toChar()
                        // The key is rotated right by three bits within a byte, so 0x01 becomes
                        // 0x20, then mixed with the just-decoded character; every character
                        // therefore depends on all earlier ones of the same parity.
                        evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].toInt()) and 0xff
                    } else {
                        chars[i] = (chars[i].toInt() xor oddKey).toChar()
                        oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].toInt()) and 0xff
                    }
                }
                // Storing the result means later calls with the same id return it without decoding
                // again.
                DECRYPTED_STRINGS[index] = String(chars).intern()
            }
            return DECRYPTED_STRINGS[index]!!
        }
    }

}
