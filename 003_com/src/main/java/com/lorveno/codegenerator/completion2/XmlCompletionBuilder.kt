/*
 * Offers SQL-like code completions inside an XML file, reading the text around the caret from a
 * CompletionContext and table metadata from a DatabaseInfo. buildCompletions splits the current
 * text and the previous line into lower-cased words, then walks a fixed chain of token checks; the
 * first matching branch fills and returns the lookup list. Field suggestions come from segments
 * found after marker tokens (expandFields over splitSegments), which resolve table names, and
 * optional aliases, into FieldInfo entries through TypeMappings. Every token compared against is
 * pulled from a packed string table in the companion object through deno, which decodes each entry
 * once and caches it.
 */
package com.lorveno.codegenerator.completion2

import com.lorveno.codegenerator.completion3.AnnotationHelper
import com.lorveno.codegenerator.completion4.TypeMappings
import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.DatabaseInfo
import com.lorveno.codegenerator.myconfigurable.DomainObject
import com.google.common.collect.Lists
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import org.apache.commons.lang3.StringUtils

/**
 * Holds the caret context and the database settings for one completion request; a null settings
 * value makes every request return an empty list.
 */
class XmlCompletionBuilder(
    private val context: CompletionContext,
    private val settings: DatabaseInfo?
) {

    /**
     * Branches are tried top to bottom and each returns, so their order decides the result: when
     * two conditions both hold, only the earlier branch's suggestions appear.
     */
    fun buildCompletions(): CompletionResult {
        val result = CompletionResult()
        // Starting from an empty list means callers always get a non-null element list, even on
        // the early returns.
        result.setElements(ArrayList())

        if (settings == null) {
            return result
        }

        // Process completion
        var list: MutableList<String> = Lists.newArrayList<String>()
        // prevWord is the text up to and including the last delimiter, so each field lookup built
        // from it replaces the whole current text and keeps that prefix in front of the field
        // name.
        var prevWord = lastWord(context.getCurrentText())
        val words = splitWords(context.getTextBeforeCaret().toLowerCase())
        val prevLine = splitWords(context.getPreviousText().toLowerCase())
        // Tells whether the caret sits right after a delimiter; if it does, the last word is
        // finished, otherwise it is still being typed and the word before it is the one that
        // counts.
        val lastIsDelimiter = isDelimiter(context.getDocumentText()[context.getCaretOffset() - 1])

        // With no words yet, or only a first word still being typed, the four fixed opening
        // entries are offered.
        if (words.size == 0 || (words.size == 1 && !lastIsDelimiter)) {
            list.add(deno(-9216, 30892))
            list.add(deno(-9210, -13))
            list.add(deno(-9201, 5197))
            list.add(deno(-9215, -25279))
            result.setElements(toLookupElements(list))
            return result
        } else if (!words.contains(deno(-9212, -2876))) {
            if (DomainObject.getFlag() == null) {
                FieldInfo.setFlag(deno(-9162, -20198))
            }
            return result
        } else if (matchesTailPair(words, lastIsDelimiter)) {
            result.setElements(toLookupElements(TypeMappings.tableNames(settings)))
            return result
        } else {
            // Whether this token appears in the current text or only in the previous line picks
            // between the class-field, all-fields and previous-line-fields paths below.
            val keywordInWords = words.contains(deno(-9204, 3620))
            val keywordInPrevLine = prevLine.contains(deno(-9204, 3620))
            if (!keywordInWords) {
                if (matchesTrailingToken(words, lastIsDelimiter)) {
                    // The class comes from an attribute of the enclosing XML tag; an empty or
                    // missing value skips the lookup and returns an empty list.
                    val resultType = context.getCurrentTag().getAttributeValue(deno(-9193, -24182))
                    if (StringUtils.isNotEmpty(resultType)) {
                        val psiClass = AnnotationHelper.PsiElementHelper.findClass(context.getXmlFile(), resultType!!)
                        if (psiClass != null) {
                            val fields = AnnotationHelper.PsiElementHelper.fieldNames(psiClass)
                            for (f in fields) {
                                result.getElements().add(LookupElementBuilder.create(f).withRenderer(ClassNameRenderer(f, resultType)))
                            }
                        }
                    }
                    return result
                }
                if (!keywordInPrevLine) {
                    // With no marker on either line, no table can be resolved yet, so fields of
                    // every table from the settings are offered.
                    val fieldList = TypeMappings.allFields(settings)
                    for (f in fieldList) {
                        result.getElements().add(createFieldLookup(prevWord, f))
                    }
                    result.getElements().add(LookupElementBuilder.create(deno(-9192, -16711)))
                    result.getElements().add(LookupElementBuilder.create(deno(-9195, 3324)))
                    result.getElements().addAll(SuggestionLists.lookupsFor(prevWord))
                } else {
                    // Tables named on the previous line supply the fields when the current line
                    // has no marker token of its own.
                    val fields = expandFields(prevLine)
                    for (f in fields) {
                        result.getElements().add(createFieldLookup(prevWord, f))
                    }
                    result.getElements().addAll(SuggestionLists.lookupsFor(prevWord))
                }
                return result
            }
            // Checked only after the two containsAll branches below fail, so it applies only when
            // their token combinations are absent.
            var hasEitherToken = words.contains(deno(-9196, -28925)) || words.contains(deno(-9161, -8962))
            if (containsAll(words, deno(-9188, -18440), deno(-9199, -811))) {
                val fields = expandFields(words)
                for (f in fields) {
                    result.getElements().add(createFieldLookup(prevWord, f))
                }
                result.getElements().addAll(SuggestionLists.lookupsFor(prevWord))
                result.getElements().add(LookupElementBuilder.create(deno(-9205, 16456)))
                return result
            }
            if (containsAll(words, deno(-9191, 12284))) {
                val fields = expandFields(words)
                for (f in fields) {
                    result.getElements().add(createFieldLookup(prevWord, f))
                }
                result.getElements().addAll(SuggestionLists.lookupsFor(prevWord))
                result.getElements().add(LookupElementBuilder.create(deno(-9205, 16456)))
                result.getElements().add(LookupElementBuilder.create(deno(-9185, -21457)))
                return result
            }
            if (containsAll(words, deno(-9189, 32093), deno(-9199, -811))) {
                val fields = expandFields(words)
                for (f in fields) {
                    result.getElements().add(createFieldLookup(prevWord, f))
                }
                result.getElements().add(LookupElementBuilder.create(deno(-9185, -21457)))
                result.getElements().add(LookupElementBuilder.create(deno(-9205, 16456)))
                result.getElements().add(LookupElementBuilder.create(deno(-9154, -25030)))
                return result
            }
            if (hasEitherToken) {
                val fields = expandFields(words)
                for (f in fields) {
                    result.getElements().add(createFieldLookup(prevWord, f))
                }
                result.getElements().add(LookupElementBuilder.create(deno(-9185, -21457)))
                result.getElements().add(LookupElementBuilder.create(deno(-9205, 16456)))
                result.getElements().add(LookupElementBuilder.create(deno(-9154, -25030)))
                result.getElements().add(LookupElementBuilder.create(deno(-9197, -31076)))
                return result
            }
            // Fallback when no combination matched: four fixed entries, plus a fifth only when the
            // word list holds the extra token, followed by the same trailing fixed entries as the
            // branch above.
            list = Lists.newArrayList<String>()
            list.add(deno(-9213, -23220))
            list.add(deno(-9163, 8512))
            list.add(deno(-9158, 1682))
            list.add(deno(-9153, -17221))
            val hasExtraToken = words.contains(deno(-9187, 2074))
            if (hasExtraToken) {
                list.add(deno(-9209, 9184))
            }
            result.getElements().addAll(toLookupElements(list))
            result.getElements().add(LookupElementBuilder.create(deno(-9185, -21457)))
            result.getElements().add(LookupElementBuilder.create(deno(-9205, 16456)))
            result.getElements().add(LookupElementBuilder.create(deno(-9154, -25030)))
            result.getElements().add(LookupElementBuilder.create(deno(-9197, -31076)))
            return result
        }
    }

    /**
     * Looks at the last word when z says it is finished, otherwise at the one before it; for words
     * [a, b, c] index 2 is used when z is true and 1 when false, and fewer than two words always
     * gives false.
     */
    private fun matchesTrailingToken(list: List<String>, z: Boolean): Boolean {
        val size = list.size
        if (size < 2) return false
        val index = if (z) size - 1 else size - 2
        return list[index] == deno(-9203, 5258)
    }

    /**
     * Returns true when every given token appears somewhere in the list, in any order; with no
     * tokens it returns true.
     */
    private fun containsAll(list: List<String>, vararg ss: String): Boolean {
        for (str in ss) {
            if (!list.contains(str)) {
                return false
            }
        }
        return true
    }

    /**
     * Uses the same finished-word rule as matchesTrailingToken, testing the chosen word against
     * either of two tokens.
     */
    private fun matchesTailPair(list: List<String>, z: Boolean): Boolean {
        val size = list.size
        if (size < 2) return false

        return if (z) {
            (list[size - 1] == deno(-9187, 2074) || list[size - 1] == deno(-9204, 3620))
        } else {
            (list[size - 2] == deno(-9187, 2074) || list[size - 2] == deno(-9204, 3620))
        }
    }

    /**
     * The lookup string is the prefix plus the field name, while FieldRenderer controls how the
     * entry is shown.
     */
    private fun createFieldLookup(str: String, fieldInfo: FieldInfo): LookupElementBuilder {
        return LookupElementBuilder.create(str + fieldInfo.getName())
            .withRenderer(FieldRenderer(fieldInfo))
    }

    private fun toLookupElements(list: List<String>): List<LookupElement> {
        val completions = Lists.newArrayList<LookupElement>()
        for (str in list) {
            completions.add(LookupElementBuilder.create(str))
        }
        return completions
    }

    /**
     * The same delimiter set drives word splitting, lastWord and the caret check, so changing it
     * changes all three.
     */
    private fun isDelimiter(c: Char): Boolean {
        return c == ' ' || c == '\n' || c == '\t' || c == ',' || c == '(' || c == ')'
    }

    /**
     * Scans backwards for the last delimiter and keeps everything through it; for "a, b" the
     * result is "a, ", and text with no delimiter yields an empty string.
     */
    private fun lastWord(str: String): String {
        for (i in str.length - 1 downTo 0) {
            if (isDelimiter(str[i])) {
                return str.substring(0, i + 1)
            }
        }
        return ""
    }

    /**
     * Unaliased segments add the table's FieldInfo objects as returned; aliased ones get fresh
     * copies named alias plus field name with the same type, so alias "u" and field "id" give
     * "uid".
     */
    private fun expandFields(list: List<String>): List<FieldInfo> {
        val linkedList = Lists.newArrayList<FieldInfo>()
        for (nameSegment in splitSegments(list)) {
            if (nameSegment.getAlias() == null) {
                linkedList.addAll(TypeMappings.fieldsOf(settings, nameSegment.getName()))
            } else {
                for (fieldInfo in TypeMappings.fieldsOf(settings, nameSegment.getName())) {
                    val fieldInfo1 = FieldInfo()
                    fieldInfo1.setName(nameSegment.getAlias() + "" + fieldInfo.getName())
                    fieldInfo1.setType(fieldInfo.getType())
                    linkedList.add(fieldInfo1)
                }
            }
        }
        return linkedList
    }

    /**
     * For each marker token, the following word becomes the segment name; a name with no word
     * after it still becomes a segment, but a marker in the last position is ignored.
     */
    private fun splitSegments(list: List<String>): List<NameSegment> {
        val arrayList = Lists.newArrayList<NameSegment>()
        val size = list.size
        for (i in 0 until size) {
            val str = list[i]
            if (str == deno(-9204, 3620) || str == deno(-9187, 2074)) {
                if (i < size - 1) {
                    val nameSegment = com.lorveno.codegenerator.completion2.NameSegment()
                    nameSegment.setName(list[i + 1])
                    if (i < size - 2) {
                        val str2 = list[i + 2]
                        // When the word after the name is one of these five tokens, it is treated
                        // as a keyword rather than an alias.
                        if (str2 == deno(-9165, 6783) || str2 == deno(-9166, -30476) || str2 == deno(-9200, -16144) || str2 == deno(
                                -9196,
                                -28925
                            ) || str2 == deno(-9161, -8962)
                        ) {
                            // these tokens leave the alias unset
                        } else if (str2 == deno(-9203, 5258)) {
                            // This token sits between the name and its alias, so the alias is read
                            // one word further on, provided that word exists.
                            if (i < size - 3) {
                                nameSegment.setAlias(list[i + 3])
                            }
                        } else {
                            // Any other word directly after the name is taken as the alias.
                            nameSegment.setAlias(str2)
                        }
                    }
                    arrayList.add(nameSegment)
                }
            }
        }
        return arrayList
    }

    /**
     * Runs of delimiters produce no empty words, so "x,(y z)" becomes [x, y, z], and a trailing
     * word without a closing delimiter is still added.
     */
    private fun splitWords(line: String): List<String> {
        val result = Lists.newArrayList<String>()
        var word = ""
        for (c in line) {
            if (!isDelimiter(c)) {
                word += c
            } else {
                if (word.isNotEmpty()) {
                    result.add(word)
                }
                word = ""
            }
        }
        if (word.isNotEmpty()) {
            result.add(word)
        }
        return result
    }

    companion object {
        // decodes one entry of the packed string table, caching the result
        private fun deno(hashcode: Int, conf: Int): String {
            // The first argument is folded to an index into the 46-slot tables; the second only
            // supplies the two starting keys used on first decode.
            val times = (hashcode xor 56351) and 65535
            val typicalField = encodedStrings[times]
            if (decodedStrings[times] == null) {
                val str = typicalField
                // The first character's low byte picks a shift from SHIFTS, which is subtracted
                // from both keys and wrapped back into 0..255; a low byte of 10 with a shift of 30
                // becomes 236.
                val chars: CharArray = str!!.toCharArray()
                val firstShift = SHIFTS[chars[0].code and 255]
                var evenConf = conf and 255
                evenConf -= firstShift
                if (evenConf < 0) {
                    evenConf += 256
                }
                var oddConf = conf and 65535
                oddConf = oddConf ushr 8
                oddConf -= firstShift
                if (oddConf < 0) {
                    oddConf += 256
                }
                // Even and odd positions use separate keys; after each character its key is
                // rotated within eight bits and XORed with the decoded character, so every output
                // character depends on all earlier ones at the same parity.
                for (i in chars.indices) {
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor evenConf).toChar()
                        evenConf = ((evenConf ushr 3) or (evenConf shl 5)) xor chars[i].code and 255
                    } else {
                        chars[i] = (chars[i].code xor oddConf).toChar()
                        oddConf = ((oddConf ushr 3) or (oddConf shl 5)) xor chars[i].code and 255
                    }
                }
                // Decoding happens only on the first request for a slot; later calls return the
                // cached interned string, so repeated comparisons do not redo the work.
                decodedStrings[times] = (String(chars) as java.lang.String).intern()
            }
            return decodedStrings[times]!!
        }

        // removes the per-position mask from one packed chunk
        private fun unmask(chunk: String, constantLen: Int): String {
            val chars = chunk.toCharArray()
            for (k in chars.indices) {
                // The mask cycles through seven values by position, so position 8 uses the same
                // value as position 1; each is combined with the block constant before XORing.
                val mask = when (k % 7) {
                    0 -> 62
                    1 -> 25
                    2 -> 55
                    3 -> 6
                    4 -> 91
                    5 -> 124
                    else -> 31
                }
                chars[k] = (chars[k].code xor (constantLen xor mask)).toChar()
            }
            return String(chars).intern()
        }

        /**
         * Fills the packed-entry table once when the companion object is initialized; deno depends
         * on it being ready before any lookup.
         */
        private val encodedStrings: Array<String?> =
            run {
                val arr = arrayOfNulls<String>(46)
                var constantdata = ""
                var strLenLimit = constantdata.length
                var char = '\t'
                var constantLen = 21
                var secondBlock = false
                var counter = 0
                // Starting at -1 lets the increment at the loop top skip each length character, so
                // every chunk is read from just after its prefix.
                var i = -1
                // each chunk is preceded by its length; two packed blocks in turn
                while (true) {
                    i++
                    val strEnd = i + char.code
                    arr[counter++] = unmask(constantdata.substring(i, strEnd), constantLen)
                    i = strEnd
                    if (i < strLenLimit) {
                        char = constantdata[i]
                        continue
                    }
                    // After the first block runs out, the loop switches to the second block with a
                    // new starting length and constant; the end of the second block stops the
                    // loop.
                    if (secondBlock) {
                        break
                    }
                    constantdata = ""
                    strLenLimit = constantdata.length
                    char = '\u0005'
                    constantLen = 14
                    secondBlock = true
                    i = -1
                }
                arr
            }
        /**
         * Cache for decoded entries, parallel to encodedStrings and filled lazily by deno.
         */
        private val decodedStrings = arrayOfNulls<String>(46)


        /**
         * Indexed by a character's low byte, so it needs 256 entries; deno reads only the first
         * character of each packed entry from it.
         */
        private val SHIFTS=intArrayOf(112,207,34,225,120,251,245,31,94,19,186,135,143,153,174,255,252,191,119,141,169,48,138,162,56,248,175,129,130,16,111,37,202,214,241,240,204,76,151,220,223,194,78,215,81,89,6,124,239,70,12,73,173,164,165,136,103,125,80,71,249,27,54,244,2,205,43,117,8,45,21,178,154,53,83,74,67,29,1,62,128,79,52,172,157,60,231,189,20,25,108,142,134,161,233,253,118,69,183,222,166,85,230,236,221,237,7,65,234,102,100,63,176,147,199,180,140,235,96,5,196,88,226,160,170,40,177,227,113,149,137,133,41,98,13,188,228,15,61,159,91,114,171,158,11,229,156,126,58,107,59,104,23,9,206,224,38,200,105,50,254,132,155,66,219,150,18,36,243,101,26,82,216,99,30,86,144,192,190,95,127,97,182,75,22,123,185,152,218,181,44,46,203,197,24,49,33,168,84,242,32,145,217,209,213,14,210,232,179,93,250,187,198,146,57,64,106,139,55,116,184,4,39,0,28,238,72,163,201,208,115,246,131,87,92,211,3,110,35,109,51,148,247,68,42,121,90,212,195,17,167,10,122,77,193,47)

    }
}
