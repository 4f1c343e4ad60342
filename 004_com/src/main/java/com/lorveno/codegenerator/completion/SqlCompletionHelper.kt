/*
 * Builds IntelliJ code-completion suggestions by joining keyword prefixes, configured class names
 * and fixed fragments from a string table that is decoded when the file's top-level code first
 * loads. addCompletions first offers a broad set of prefix-plus-name combinations when the typed
 * text is short or does not end with a class name. Next, if ContextManager parses the text as
 * valid and not in INSERT mode, it walks ever shorter prefixes of the input and offers
 * continuations for each. For each prefix, the add* helpers append to one shared capResults list,
 * and the first prefix that yields any candidate is flushed to the CompletionResultSet and ends
 * the search.
 */
package com.lorveno.codegenerator.completion

import com.lorveno.codegenerator.query.TypeMappings
import com.lorveno.codegenerator.methodparser.NameSuffixes
import com.lorveno.codegenerator.query.InsertMode
import com.lorveno.codegenerator.sqlkeyword.KeywordLists
import com.lorveno.codegenerator.util.ContextManager
import com.lorveno.codegenerator.completion2.IconProvider
import com.lorveno.codegenerator.util.ParseResult
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElementBuilder
import java.util.Locale

/**
 * Table of fixed fragments that completion code reads by index; every later strings[n] lookup
 * reads this array.
 */
private val strings: Array<String> = decodeStrings()

private fun decodeStrings(): Array<String> {
    // Holds 38 slots; the second block starts writing at the index where the first block stopped.
    val table = arrayOfNulls<String>(38)
    val count = decodeBlock("", '\n'.code, 127, table, 0)
    decodeBlock("", '\b'.code, 49, table, count)
    // The cast does not check elements, so any slot no block wrote would stay null behind a
    // non-null type.
    @Suppress("UNCHECKED_CAST")
    return table as Array<String>
}

/**
 * Decodes one block of length-prefixed, XOR-masked segments into [table], starting at [start].
 * Returns the index after the last entry written.
 */
private fun decodeBlock(data: String, firstLength: Int, key: Int, table: Array<String?>, start: Int): Int {
    var count = start
    var segmentLength = firstLength
    // Starts at -1 so the increment at the loop top gives 0 for the first segment; later
    // increments step past each segment's length character.
    var pos = -1
    while (true) {
        pos++
        val chars = data.substring(pos, pos + segmentLength).toCharArray()
        for (j in chars.indices) {
            // The mask cycles with the character's position modulo 7 and is XORed with key before
            // being applied.
            val mask = when (j % 7) {
                0 -> 103
                1 -> 126
                2 -> 112
                3 -> 9
                4 -> 61
                5 -> 4
                else -> 78
            }
            chars[j] = (chars[j].code xor (key xor mask)).toChar()
        }
        table[count++] = String(chars).intern()
        pos += segmentLength
        if (pos >= data.length) {
            return count
        }
        // Each following segment's length is the code of the character right after the previous
        // segment.
        segmentLength = data[pos].code
    }
}

class SqlCompletionHelper {

    /**
     * The lookup string is both inserted and displayed.
     */
    fun createLookupElement(lookupString: String): LookupElementBuilder {
        return LookupElementBuilder.create(lookupString)
            .withIcon(IconProvider.getIcon())
            .withInsertHandler(LookupInsertHandlers.DEFAULT)
    }

    /**
     * Inserts fullString but shows only displayText, so the popup lists just the part appended to
     * what was typed.
     */
    fun createLookupElementWithText(fullString: String, displayText: String): LookupElementBuilder {
        return LookupElementBuilder.create(fullString)
            .withIcon(IconProvider.getIcon())
            .withInsertHandler(LookupInsertHandlers.DEFAULT)
            .withPresentableText(displayText)
    }

    fun hasMatchingName(text: String, config: List<String>): Boolean {
        // Differs from hasMatchingSuffix only in which table entry is used as the token.
        return containsToken(text, config, strings[8])
    }

    /**
     * True when the token occurs in the text and still occurs after every configured name is removed.
     */
    private fun containsToken(text: String, config: List<String>, token: String): Boolean {
        return if (!text.contains(token)) false else stripMatchingNames(config, text).contains(token)
    }

    /**
     * Removes every occurrence of each name in list order, so later names are matched against
     * already-stripped text; e.g. "getuserbyuserid" with ["User"] becomes "getbyid".
     */
    private fun stripMatchingNames(config: List<String>, text: String): String {
        var remaining: String = text
        for (clsName in config) {
            // Lowercased because callers pass lowercased text, so the match ignores case.
            val clsNameLower: String = clsName.lowercase(Locale.getDefault())
            if (remaining.contains(clsNameLower)) {
                remaining = remaining.replace(clsNameLower, "")
            }
        }
        return remaining
    }

    fun hasMatchingSuffix(text: String, config: List<String>): Boolean {
        return containsToken(text, config, strings[18])
    }

    fun addCompletions(clsConfigNames: List<String>, result: CompletionResultSet, text: String?) {
        // A null text is handled as empty, which always gets the broad set below and is then
        // parsed as "".
        val inputTxt: String = text ?: ""
        val normalizedText: String = inputTxt.lowercase(Locale.getDefault())
        val clsFirstUpper: MutableList<String> = ArrayList()
        for (cfg in clsConfigNames) {
            // Capitalized names are reused both as inserted text and, lowercased again, for
            // matching.
            clsFirstUpper.add(capitalize(cfg))
        }
        val clsNameIsLonger: Boolean = endsWithAnyName(inputTxt.lowercase(Locale.getDefault()), clsFirstUpper)
        // Short input gets the broad set even when it already ends with a class name; e.g. a
        // 6-character text passes through the length test.
        if (!clsNameIsLonger || inputTxt.lowercase(Locale.getDefault()).length <= 6) {
            for (clsName in clsFirstUpper) {
                // Each main prefix gets nine variants per class name, one being the bare prefix
                // plus name.
                for (op in KeywordLists.MAIN_PREFIXES) {
                    result.addElement(createLookupElement(op + strings[27] + clsName))
                    result.addElement(createLookupElement(op + strings[2] + clsName))
                    result.addElement(createLookupElement(op + strings[29] + clsName))
                    result.addElement(createLookupElement(op + strings[17] + clsName))
                    result.addElement(createLookupElement(op + strings[12] + clsName))
                    result.addElement(createLookupElement(op + strings[16] + clsName))
                    result.addElement(createLookupElement(op + strings[3] + clsName))
                    result.addElement(createLookupElement(op + clsName))
                    result.addElement(createLookupElement(op + strings[7] + clsName))
                }
                for (op in KeywordLists.SIMPLE_PREFIXES) {
                    result.addElement(createLookupElement(op + strings[27] + clsName))
                }
                for (op in KeywordLists.EXTENDED_PREFIXES) {
                    result.addElement(createLookupElement(op + strings[27] + clsName))
                    result.addElement(createLookupElement(op + clsName))
                    result.addElement(createLookupElement(op + strings[11] + clsName))
                    result.addElement(createLookupElement(op + strings[31] + clsName))
                }
                for (op2 in KeywordLists.PAIRED_PREFIXES) {
                    result.addElement(createLookupElement(op2 + strings[27] + clsName))
                    result.addElement(createLookupElement(op2 + strings[7] + clsName))
                }
            }
            // These entries do not depend on class names, so they are added once after the
            // per-name loop.
            result.addElement(createLookupElement(strings[30]))
            result.addElement(createLookupElement(strings[1]))
            for (op in KeywordLists.MAIN_PREFIXES) {
                result.addElement(createLookupElement(op + strings[13]))
                result.addElement(createLookupElement(op + strings[36]))
            }
        }
        // Parsing uses the original-case text, not the lowercased copy.
        val parseResult: ParseResult = ContextManager.instance.parse(inputTxt)
        if (!parseResult.isValid) {
            return
        }
        val mode: InsertMode = parseResult.mode
        // In INSERT mode only the broad set, if any, is offered.
        if (mode === InsertMode.INSERT) {
            return
        }
        if (normalizedText.length < 6) {
            return
        }
        // every index except 5 is tried as the number of trailing characters to cut off
        for (offset in normalizedText.indices - 5) {
            val lowerSub: String = normalizedText.substring(0, normalizedText.length - offset)
            // Cut at the same index as lowerSub so suggestions keep the user's casing.
            val orgSub: String = inputTxt.substring(0, normalizedText.length - offset)
            val endsWithName: Boolean = endsWithAnyName(lowerSub, clsFirstUpper)
            val capResults: MutableList<LookupElementBuilder> = ArrayList()
            // The lowered prefix with class names removed, used below to test which suffix the
            // remaining text ends with.
            val typeCandidate: String = stripMatchingNames(clsFirstUpper as List<String>, lowerSub)
            if (endsWithName) {
                // No token remains once names are removed.
                if (!hasMatchingName(lowerSub, clsFirstUpper as List<String>)) {
                    addSecondaryElements(capResults, clsFirstUpper as List<String>, orgSub)
                    addFieldElements(capResults, clsFirstUpper, orgSub)
                    addSpacedElements(capResults, clsFirstUpper as List<String>, orgSub)
                    if (parseResult.isUpdate) {
                        addUpdateElements(capResults, clsFirstUpper, orgSub)
                    }
                } else if (hasMatchingSuffix(lowerSub, clsFirstUpper as List<String>)) {
                    // Offers one fixed continuation before the per-name ones.
                    capResults.add(createLookupElementWithText(orgSub + strings[24], strings[24]))
                    addSecondaryElements(capResults, clsFirstUpper as List<String>, orgSub)
                } else {
                    addBothElements(capResults, clsFirstUpper, orgSub)
                    addMappedElements(capResults, clsFirstUpper, orgSub)
                    addSpacedElements(capResults, clsFirstUpper as List<String>, orgSub)
                }
                // Returning here means the longest prefix that yields anything wins and shorter
                // prefixes are never tried.
                if (capResults.isNotEmpty()) {
                    result.addAllElements(capResults)
                    return
                }
            } else {
                if (lowerSub.endsWith(strings[6])) {
                    addSuffixElements(capResults, clsFirstUpper, orgSub)
                    addSpacedElements(capResults, clsFirstUpper as List<String>, orgSub)
                }
                // Every matching suffix adds its own batch, so several matching suffixes repeat
                // the same candidates.
                for (suffix in NameSuffixes.SUFFIXES) {
                    if (typeCandidate.endsWith(suffix)) {
                        addBothElements(capResults, clsFirstUpper, orgSub)
                        addSpacedElements(capResults, clsFirstUpper as List<String>, orgSub)
                    }
                }
                if (hasMatchingSuffix(lowerSub, clsFirstUpper as List<String>) && typeCandidate.endsWith(strings[20])) {
                    addSecondaryElements(capResults, clsFirstUpper as List<String>, orgSub)
                }
                // If no branch produced a candidate, the loop moves on to the next shorter prefix.
                if (capResults.isNotEmpty()) {
                    result.addAllElements(capResults)
                    return
                }
            }
        }
    }

    /**
     * Adds one candidate per class name, shown without the typed prefix.
     */
    private fun addSuffixElements(capResults: MutableList<LookupElementBuilder>, config: MutableList<String>, orgStr: String) {
        for (name in config) {
            capResults.add(createLookupElementWithText(orgStr + strings[34] + name, strings[34] + name))
        }
    }

    /**
     * Adds two candidates per class name, using two different fixed fragments.
     */
    private fun addUpdateElements(
        capResults: MutableList<LookupElementBuilder>, config: MutableList<String>, orgStr: String,
    ) {
        for (name: String in config) {
            capResults.add(createLookupElementWithText(orgStr + strings[4] + name, strings[4] + name))
            capResults.add(createLookupElementWithText(orgStr + strings[21] + name, strings[21] + name))
        }
    }

    /**
     * Only the names are lowercased here, so the caller must pass lowercased text for a
     * case-insensitive match.
     */
    private fun endsWithAnyName(text: String, config: List<String>): Boolean {
        for (clsNameOrg in config) {
            val clsName = clsNameOrg.lowercase(Locale.getDefault())
            if (text.endsWith(clsName)) {
                return true
            }
        }
        return false
    }

    /**
     * Adds two candidates per class name, using two different fixed fragments.
     */
    private fun addBothElements(capResults: MutableList<LookupElementBuilder>, config: MutableList<String>, orgStr: String) {
        for (name in config) {
            capResults.add(createLookupElementWithText(orgStr + strings[10] + name, strings[10] + name))
            capResults.add(createLookupElementWithText(orgStr + strings[22] + name, strings[22] + name))
        }
    }

    /**
     * Adds one candidate per class name; the same fragment also appears among the broad-set
     * prefixes.
     */
    private fun addSpacedElements(capResults: MutableList<LookupElementBuilder>, config: List<String>, orgStr: String) {
        for (name in config) {
            capResults.add(createLookupElementWithText(orgStr + strings[16] + name, strings[16] + name))
        }
    }

    /**
     * Uppercases only the first character, using the default locale, and leaves the rest
     * unchanged; e.g. "user" becomes "User".
     */
    private fun capitalize(clsName: String): String {
        val firstUpper = clsName.substring(0, 1).uppercase(Locale.getDefault())
        val rest = clsName.substring(1)
        return firstUpper + rest
    }

    /**
     * Each entry in NameSuffixes.SUFFIXES must have a key in TypeMappings.TYPE_NAMES, or the !!
     * below throws; candidates come from the mapped type names, not from config.
     */
    private fun addMappedElements(capResults: MutableList<LookupElementBuilder>, config: MutableList<String>, orgStr: String) {
        for (suffix in NameSuffixes.SUFFIXES) {
            val typeOrg = TypeMappings.TYPE_NAMES[suffix]
            val typeName = capitalize(typeOrg!!)
            val key = orgStr + typeName
            capResults.add(createLookupElementWithText(key, typeName))
        }
    }

    /**
     * Adds one candidate per class name, using the same fragment as the first broad-set variant.
     */
    private fun addFieldElements(capResults: MutableList<LookupElementBuilder>, config: MutableList<String>, orgStr: String) {
        for (clsName in config) {
            capResults.add(createLookupElementWithText(orgStr + strings[27] + clsName, strings[27] + clsName))
        }
    }

    /**
     * Adds one candidate per name, with the first fragment used by addBothElements.
     */
    private fun addSecondaryElements(capResults: MutableList<LookupElementBuilder>, cp: List<String>, orgStr: String) {
        for (name in cp) {
            capResults.add(createLookupElementWithText(orgStr + strings[10] + name, strings[10] + name))
        }
    }

}
