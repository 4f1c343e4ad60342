/*
 * Builds code-completion candidates for SQL text edited inside an XML tag, choosing them from
 * where the caret sits in the statement. buildCompletions splits the text before the caret and the
 * whole SQL into words with splitWords, then walks an ordered chain of checks on those words. The
 * first check that matches decides whether keywords, table names, columns of referenced tables or
 * class field names are returned. Column candidates come from TableColumnLister through dbConfig,
 * with table references and aliases recovered by parseTableRefs and toFieldsForTables. Keyword
 * spellings come from the companion array c, which is filled once when the class loads, and mode
 * values from ColumnInfo decide how far several loops run.
 */
package com.lorveno.codegenerator.R

import com.lorveno.codegenerator.completion.TableColumnLister
import com.lorveno.codegenerator.dbconfig.model.DatabaseConfig
import com.lorveno.codegenerator.myconfigurable.ConfigState
import com.lorveno.codegenerator.util.PsiHelper
import com.google.common.collect.Lists
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import org.apache.commons.lang3.StringUtils
import java.util.Locale

/**
 * The provider reads the caret position, text slices, the XML tag and the file from context; a
 * null dbConfig makes buildCompletions return an empty list.
 */
class SqlCompletionProvider(private val context: ItemCache, private val dbConfig: DatabaseConfig?) {

    /**
     * Branches are tested in the order written and the first match returns, so reordering them
     * changes which candidates appear when several keyword combinations are present.
     */
    fun buildCompletions(): CompletionResult {
        val result = CompletionResult()
        var mode = ColumnInfo.currentMode()
        // Set before any early return so every return hands back a non-null list, even when
        // nothing is suggested.
        result.elements = ArrayList()

        dbConfig ?: return result;

        val commonKeywords = Lists.newArrayList<String>()

        val fullText = context.inputText
        // prefix is everything up to and including the last separator that extractPrefix finds; it
        // is prepended to each column name so the inserted text carries it.
        val prefix = extractPrefix(fullText)

        val sqlBeforeCursor = context.textBeforeCursor
        // Lowercased with the default locale, so comparisons with c entries only match entries
        // written in lowercase.
        val wordsBeforeCursor = splitWords(sqlBeforeCursor.lowercase(Locale.getDefault()))

        val fullSql = context.sqlText
        val allWords = splitWords(fullSql.lowercase(Locale.getDefault()))

        // True when the character just before the caret is a separator, meaning the last word is
        // finished; caretOffset must be at least 1 for this index.
        val isKeywordCompleted = isSeparator(context.allText[context.caretOffset - 1])

        // With nothing typed, or with a single unfinished word, only four starter keywords are
        // offered.
        if (wordsBeforeCursor.size == 0 || (wordsBeforeCursor.size == 1 && !isKeywordCompleted)) {
            commonKeywords.add(c[39])
            commonKeywords.add(c[19])
            commonKeywords.add(c[17])
            commonKeywords.add(c[40])
            result.elements = toLookupElements(commonKeywords)
            return result
        }

        // Without the c[2] word before the caret no candidates are produced; if a ConfigState
        // exists, the stored mode is also advanced by one.
        if (!wordsBeforeCursor.contains(c[2])) {
            if (ConfigState.current() != null) {
                mode++
                ColumnInfo.updateMode(mode)
            }
            return result
        }

        // A caret right after a c[25] or c[26] word, or inside the word that follows it, means a
        // table name is expected.
        if (endsWithQualifier(wordsBeforeCursor, isKeywordCompleted)) {
            result.elements = toLookupElements(TableColumnLister.getTableNames(dbConfig!!))
            return result
        }

        // hasFrom looks only before the caret and hasFromInFull looks over the whole SQL; the
        // difference lets the caret sit before c[26] while still knowing which tables follow it.
        val hasFrom = wordsBeforeCursor.contains(c[26])
        val hasFromInFull = allWords.contains(c[26])

        if (!hasFrom) {
            // After a c[11] word and before c[26], names come from the class that PsiHelper finds
            // for the tag's c[34] attribute rather than from the database.
            if (endsWithKeyword(wordsBeforeCursor, isKeywordCompleted)) {
                val xmlTag = context.tag
                val sqlId = xmlTag.getAttributeValue(c[34])
                // A missing or empty attribute ends the lookup with no candidates.
                if (!StringUtils.isNotEmpty(sqlId)) {
                    return result
                }
                val file = context.xmlFile
                val pc = PsiHelper.findClass(file, sqlId!!)
                if (pc != null) {

                    val names = PsiHelper.fieldNames(pc)
                    for (fullName in names) {
                        // NameRenderer gets both the field name and the attribute value that was
                        // used to find the class.
                        result.elements.add(LookupElementBuilder.create(fullName).withRenderer(NameRenderer(fullName, sqlId)))
                        if (mode == 0) break
                    }
                }
                return result
            }

            if (hasFromInFull) {

                // Tables are read from the whole SQL because here they appear after the caret.
                val tableFields = toFieldsForTables(allWords)
                for (tableField in tableFields) {
                    result.elements.add(createFieldLookup(prefix, tableField))
                    if (mode == 0) break
                }
                result.elements.addAll(SqlUtils.createLookups(prefix))
                return result
            }

            // No table is named anywhere, so the fields known to dbConfig are offered, followed by
            // two fixed keywords.
            val fields = TableColumnLister.getTableFields(dbConfig!!)
            for (field in fields) {
                result.elements.add(createFieldLookup(prefix, field))
                if (mode == 0) break
            }

            result.elements.add(LookupElementBuilder.create(c[28]))
            result.elements.add(LookupElementBuilder.create(c[41]))

            result.elements.addAll(SqlUtils.createLookups(prefix))
            return result
        }

        // Computed before the chain but only used by the fourth branch, after the three
        // combination checks have failed.
        val isUpdate = wordsBeforeCursor.contains(c[32]) || wordsBeforeCursor.contains(c[13])
        // Each branch below reads tables from the words before the caret only and adds its own
        // fixed follow-up keywords after the columns.
        if (containsAll(wordsBeforeCursor, c[3], c[29])) {
            val tableFields = toFieldsForTables(wordsBeforeCursor)
            for (tableField in tableFields) {
                result.elements.add(createFieldLookup(prefix, tableField))
                if (mode == 0) break
            }
            result.elements.addAll(SqlUtils.createLookups(prefix))
            result.elements.add(LookupElementBuilder.create(c[12]))

            return result
        }

        if (containsAll(wordsBeforeCursor, c[4])) {
            val tableFields = toFieldsForTables(wordsBeforeCursor)
            for (tableField in tableFields) {
                result.elements.add(createFieldLookup(prefix, tableField))
                if (mode == 0) break
            }
            result.elements.addAll(SqlUtils.createLookups(prefix))
            result.elements.add(LookupElementBuilder.create(c[12]))
            result.elements.add(LookupElementBuilder.create(c[31]))
            return result
        }

        if (containsAll(wordsBeforeCursor, c[43], c[29])) {
            val tableFields = toFieldsForTables(wordsBeforeCursor)
            for (tableField in tableFields) {
                result.elements.add(createFieldLookup(prefix, tableField))
                if (mode == 0) break
            }
            result.elements.add(LookupElementBuilder.create(c[31]))
            result.elements.add(LookupElementBuilder.create(c[12]))
            result.elements.add(LookupElementBuilder.create(c[15]))
            return result
        }

        if (isUpdate) {
            val tableFields = toFieldsForTables(wordsBeforeCursor)
            for (tableField in tableFields) {
                result.elements.add(createFieldLookup(prefix, tableField))
                if (mode == 0) break
            }
            result.elements.add(LookupElementBuilder.create(c[31]))
            result.elements.add(LookupElementBuilder.create(c[12]))
            result.elements.add(LookupElementBuilder.create(c[15]))
            result.elements.add(LookupElementBuilder.create(c[24]))
            return result
        }

        // 兜底：以上条件都不满足时的默认候选
        val stepKeywords = Lists.newArrayList<String>()
        // These four keywords are always offered here; c[8] is added only when c[25] appeared
        // before the caret.
        stepKeywords.add(c[44])
        stepKeywords.add(c[22])
        stepKeywords.add(c[7])
        stepKeywords.add(c[14])
        if (wordsBeforeCursor.contains(c[25])) {
            stepKeywords.add(c[8])
        }
        result.elements.addAll(toLookupElements(stepKeywords))

        result.elements.add(LookupElementBuilder.create(c[31]))
        result.elements.add(LookupElementBuilder.create(c[12]))
        result.elements.add(LookupElementBuilder.create(c[15]))
        result.elements.add(LookupElementBuilder.create(c[24]))

        return result
    }

    /**
     * While the caret is still inside a word, that word is the last entry, so the keyword is
     * expected one position earlier; e.g. for words [x, y, k, ab], an unfinished ab tests
     * words[2], but a trailing separator tests words[3].
     */
    private fun endsWithKeyword(words: List<String>, isKeywordCompleted: Boolean): Boolean {
        val size = words.size
        if (size < 2) {
            return false
        }
        return if (!isKeywordCompleted) {
            c[11] == words[size - 2]
        } else {
            c[11] == words[size - 1]
        }
    }

    /**
     * Returns false on the first missing item and true when items is empty; when alternateMode()
     * is nonzero, only the first item is checked.
     */
    private fun containsAll(list: List<String>, vararg items: String): Boolean {
        val mode = ColumnInfo.alternateMode()
        for (item in items) {
            if (!list.contains(item)) {
                return false
            }
            if (mode != 0) break
        }
        return true
    }

    /**
     * Uses the same position rule as endsWithKeyword, matching either c[25] or c[26].
     */
    private fun endsWithQualifier(words: List<String>, isKeywordCompleted: Boolean): Boolean {
        val size = words.size
        if (size < 2) {
            return false
        }
        return if (!isKeywordCompleted) {
            c[25] == words[size - 2] || c[26] == words[size - 2]
        } else {
            c[25] == words[size - 1] || c[26] == words[size - 1]
        }
    }

    private fun createFieldLookup(prefix: String, field: ColumnInfo): LookupElementBuilder {
        // The lookup string is the prefix joined to the field name, while FieldRenderer controls
        // how the entry is shown.
        return LookupElementBuilder.create(prefix + field.fieldName).withRenderer(FieldRenderer(field))
    }

    /**
     * When alternateMode() is nonzero, only the first item becomes an element.
     */
    private fun toLookupElements(items: List<String>): List<LookupElement> {
        val result = Lists.newArrayList<LookupElement>()
        val mode = ColumnInfo.alternateMode()
        for (item in items) {
            result.add(LookupElementBuilder.create(item))
            if (mode != 0) break
        }
        return result
    }

    /**
     * Scans backward from the end; e.g. "select a, b" with a nonzero mode stops at the space at
     * index 9 and returns "select a, ". With mode 0 only the last character is tested, so nothing
     * is prepended unless the text ends in a separator.
     */
    private fun extractPrefix(text: String): String {
        val mode = ColumnInfo.currentMode()
        for (i in text.length - 1 downTo 0) {
            if (isSeparator(text[i])) {
                return text.substring(0, i + 1)
            }
            if (mode == 0) break
        }
        return ""
    }

    /**
     * Unaliased tables contribute their columns as returned; aliased tables contribute new
     * ColumnInfo objects whose name is the alias followed directly by the column name, keeping the
     * original table name.
     */
    private fun toFieldsForTables(tokens: List<String>): List<ColumnInfo> {
        val mode = ColumnInfo.alternateMode()
        val result = Lists.newArrayList<ColumnInfo>()
        val tableRefs = parseTableRefs(tokens)
        for (ref in tableRefs) {
            if (ref.alias == null) {
                result.addAll(TableColumnLister.getTableFieldsByName(dbConfig!!, ref.tableName!!))
                // With mode 0, an unaliased table skips the alias loop below.
                if (mode == 0) continue
            }
            for (field in TableColumnLister.getTableFieldsByName(dbConfig!!, ref.tableName!!)) {
                val aliasField = ref.alias + "" + field.fieldName
                val info = ColumnInfo()
                info.fieldName = aliasField
                info.tableName = field.tableName
                result.add(info)
                if (mode != 0) break
            }
            if (mode != 0) break
        }
        return result
    }

    /**
     * Each c[26] or c[25] word that has a following word yields a TableRef named by that word. The
     * word after the name becomes the alias unless it is one of five stop keywords, and a c[11]
     * there means the alias is looked for one word further on.
     */
    private fun parseTableRefs(tokens: List<String>): List<TableRef> {
        val mode = ColumnInfo.currentMode()
        val result = Lists.newArrayList<TableRef>()
        var i = 0
        val size = tokens.size
        while (i < tokens.size) {
            val token = tokens[i]
            if (token == c[26] || token == c[25]) {
                // These bounds checks let a trailing c[26] with no table name be ignored and let a
                // table at the end of the input get no alias.
                if (i < size - 1) {
                    val ref = TableRef()
                    ref.tableName = tokens[i + 1]
                    if (i < size - 2) {
                        val next = tokens[i + 2]
                        if (next != c[16] && next != c[1] && next != c[36]
                            && next != c[32] && next != c[13]) {
                            if (next == c[11]) {
                                // the alias follows the keyword, if present
                                if (i < size - 3) {
                                    ref.alias = tokens[i + 3]
                                    if (mode == 0) {
                                        ref.alias = next
                                    }
                                }
                            } else {
                                ref.alias = next
                            }
                        }
                    }
                    result.add(ref)
                }
            }
            i++
            if (mode == 0) break
        }
        return result
    }

    /**
     * Separators end the current word and are dropped, and runs of separators never yield empty
     * words; e.g. with alternateMode() 0, "select a,(b)" gives [select, a, b].
     */
    private fun splitWords(text: String): List<String> {
        val result = Lists.newArrayList<String>()
        var current = ""
        val mode = ColumnInfo.alternateMode()
        var i = 0
        val length = text.length
        while (i < length) {
            val c = text[i]
            if (isSeparator(c)) {
                if (current.length > 0) {
                    result.add(current)
                    current = ""
                    if (mode != 0) current += c
                }
            } else {
                current += c
            }
            i++
            if (mode != 0) break
        }
        // Flushes the last word when the text does not end in a separator.
        if (current.length > 0) {
            result.add(current)
        }
        return result
    }

    private fun isSeparator(c: Char): Boolean {
        // Space, newline, tab, comma and both parentheses are the only separators; '.' is not, so
        // t.name stays one word.
        return c == ' ' || c == '\n' || c == '\t' || c == ',' || c == '(' || c == ')'
    }

    companion object {
        private val c: Array<String>

        /**
         * Fills the 45-slot table once at class load: each chunk's characters are XORed with key
         * XOR a mask chosen by position modulo 7, interned, and stored in order, and the character
         * after each chunk gives the next chunk's length. The loop runs over two blocks, the
         * second with its own starting length and key, and stops when the second block ends.
         */
        init {
            val decoded = arrayOfNulls<String>(45)
            var count = 0
            var encoded = ""
            var encodedLength = "".length
            var chunkLength = '2'.code
            var offset = -1
            var key = 126
            var lastPart = false
            while (true) {
                offset++
                val chars = encoded.substring(offset, offset + chunkLength).toCharArray()
                for (j in chars.indices) {
                    val mask = when (j % 7) {
                        0 -> 121
                        1 -> 3
                        2 -> 24
                        3 -> 36
                        4 -> 59
                        5 -> 2
                        else -> 32
                    }
                    chars[j] = (chars[j].code xor (key xor mask)).toChar()
                }
                decoded[count++] = String(chars).intern()
                offset += chunkLength
                if (offset < encodedLength) {
                    chunkLength = encoded[offset].code
                    continue
                }
                if (lastPart) {
                    break
                }
                // switch to the second encoded block
                encoded = ""
                encodedLength = "".length
                chunkLength = 5
                offset = -1
                key = 74
                lastPart = true
            }
            // The cast treats every slot as filled; a null left in the array would surface only
            // when that entry is used.
            @Suppress("UNCHECKED_CAST")
            c = decoded as Array<String>
        }
    }
}
