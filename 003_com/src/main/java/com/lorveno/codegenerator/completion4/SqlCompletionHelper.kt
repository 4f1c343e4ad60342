/*
 * Builds IntelliJ code-completion items for method names made from a list of field names and the
 * text typed so far. Every literal fragment comes from decodeString, which lazily unpacks and
 * caches entries of a 42-slot table that the initializer fills. addCompletions first offers a
 * broad set of prefix, fragment and field combinations. It then parses the input with SqlParser
 * and, for valid non-INSERT input of at least six characters, shortens the input from the end
 * until one of the add helpers produces items. The add helpers only append to a list the caller
 * owns, and createElement and createElementWithText give every item the same icon and insert
 * handler.
 */
package com.lorveno.codegenerator.completion4

import com.lorveno.codegenerator.completion3.Icons
import com.lorveno.codegenerator.completion3.SqlParser
import com.lorveno.codegenerator.condition.TypeKeywordMap
import com.lorveno.codegenerator.context.ModelData
import com.lorveno.codegenerator.condition.parse.BaseParser
import com.lorveno.codegenerator.constants.AnnotationNames
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElementBuilder

object SqlCompletionHelper {
    // xor masks applied per character position while unpacking the string table
    private val SEGMENT_MASKS = intArrayOf(19, 34, 47, 27, 81, 11, 103)

    // key offset selected by the low byte of the first character of an encoded string
    private val KEY_OFFSETS = intArrayOf(
        148, 90, 244, 246, 0, 87, 171, 251, 5, 203,
        42, 238, 86, 207, 129, 65, 39, 189, 78, 95,
        18, 83, 234, 232, 2, 28, 145, 89, 10, 15,
        179, 222, 119, 153, 217, 100, 43, 60, 230, 62,
        1, 84, 4, 154, 73, 26, 51, 255, 214, 191,
        243, 88, 36, 136, 196, 104, 215, 240, 7, 247,
        38, 172, 133, 233, 197, 105, 229, 200, 159, 201,
        236, 169, 96, 75, 16, 130, 102, 31, 63, 177,
        44, 94, 30, 120, 82, 150, 164, 253, 80, 67,
        210, 231, 143, 157, 163, 206, 99, 176, 224, 37,
        235, 117, 41, 208, 3, 33, 213, 138, 53, 116,
        68, 128, 81, 134, 187, 85, 11, 135, 45, 6,
        76, 32, 237, 122, 226, 192, 50, 40, 114, 19,
        202, 225, 239, 183, 35, 184, 69, 216, 13, 151,
        137, 93, 12, 248, 241, 131, 64, 52, 175, 127,
        27, 218, 25, 29, 221, 178, 97, 250, 106, 98,
        110, 199, 71, 242, 34, 166, 103, 111, 173, 160,
        142, 180, 55, 47, 21, 77, 70, 170, 193, 23,
        58, 59, 46, 132, 195, 168, 223, 9, 101, 149,
        194, 144, 209, 125, 17, 115, 174, 109, 146, 141,
        198, 20, 139, 211, 249, 8, 108, 107, 14, 79,
        220, 188, 121, 155, 91, 66, 204, 72, 245, 205,
        227, 112, 24, 158, 126, 156, 182, 61, 113, 56,
        124, 123, 74, 49, 185, 181, 190, 147, 212, 152,
        228, 57, 140, 252, 167, 165, 219, 118, 48, 254,
        186, 92, 162, 22, 54, 161
    )

    /**
     * Masked table entries from the initializer; decodeString reads them by index and caches its
     * output at the same index in decodedStrings, so both arrays must keep the same 42 slots.
     */
    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    /**
     * Each blob is read as a run of segments, each preceded by one character whose code is the
     * next segment's length; the first segment's length is given separately (53 for the first
     * blob, 5 for the second).
     */
    init {
        // the packed table holds two blobs of length-prefixed segments, unpacked with different keys
        val strings = arrayOfNulls<String>(42)
        var count = 0
        var blob = ""
        var blobLength = blob.length
        // '5'.code is 53, so the first blob's first segment is 53 characters long.
        var segmentLength = '5'.code
        var position = -1
        var secondBlob = false
        while (true) {
            // position starts at -1 so the first segment begins at 0; afterwards position rests on
            // a length character and this step skips over it.
            position++
            val segment = blob.substring(position, position + segmentLength)
            // count is not reset between blobs, so the second blob's strings continue in the slots
            // after the first blob's.
            strings[count++] = unmaskSegment(segment, if (secondBlob) 91 else 121)
            position += segmentLength
            // Reaching the blob's end means no length character follows, so the loop either moves
            // to the second blob or stops.
            if (position < blobLength) {
                segmentLength = blob[position].code
                continue
            }
            if (secondBlob) {
                break
            }
            // Switching blobs also switches the unmask key from 121 to 91 and the first segment
            // length to 5.
            blob = ""
            blobLength = blob.length
            segmentLength = 5
            position = -1
            secondBlob = true
        }
        encodedStrings = strings
        decodedStrings = arrayOfNulls(42)
    }

    /**
     * Each character is xored with key xor SEGMENT_MASKS[i % 7]; for key 121 at position 0 that is
     * 121 xor 19 = 106, and position 7 reuses the same mask. The do-while touches index 0 before
     * checking the size, so it needs a segment of at least one character.
     */
    private fun unmaskSegment(segment: String, key: Int): String {
        val chars = segment.toCharArray()
        var i = 0
        do {
            chars[i] = (chars[i].code xor (key xor SEGMENT_MASKS[i % 7])).toChar()
            i++
        } while (i < chars.size)
        return String(chars).intern()
    }

    /**
     * The low 16 bits of id xor 0x3fa3 select the slot, so 16301 (0x3FAD) maps to slot 14. The key
     * supplies two starting bytes: the low byte for even positions and the next byte for odd ones,
     * each reduced by an offset chosen by the first character and wrapped into 0..255. For key
     * -4571, key and 0xffff is 60965, which gives a low byte of 37 and a high byte of 238.
     */
    private fun decodeString(id: Int, key: Int): String {
        val index = (id xor 0x3fa3) and 0xffff
        if (decodedStrings[index] == null) {
            val chars = encodedStrings[index]!!.toCharArray()
            // The offset is read from the first character before that character itself is
            // transformed.
            val offset = KEY_OFFSETS[chars[0].code and 0xff]
            var evenKey = (key and 0xff) - offset
            if (evenKey < 0) {
                evenKey += 256
            }
            var oddKey = ((key and 0xffff) ushr 8) - offset
            if (oddKey < 0) {
                oddKey += 256
            }
            for (i in chars.indices) {
                if (i % 2 == 0) {
                    chars[i] = (chars[i].code xor evenKey).toChar()
                    // After each character, its running key becomes a 3-bit right rotation of the
                    // old key within 8 bits, xored with the character just produced, so every
                    // output character depends on the ones before it at the same parity.
                    evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                } else {
                    chars[i] = (chars[i].code xor oddKey).toChar()
                    oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                }
            }
            // Only the first call for a slot does the work; later calls, whatever key they pass,
            // return this cached string.
            decodedStrings[index] = String(chars).intern()
        }
        return decodedStrings[index]!!
    }

    /**
     * The lookup string and the inserted text are both text; MethodNameInsertHandler runs when the
     * item is accepted.
     */
    fun createElement(text: String): LookupElementBuilder {
        return LookupElementBuilder.create(text).withIcon(Icons.getIcon()).withInsertHandler(MethodNameInsertHandler)
    }

    /**
     * Inserts text but shows presentableText in the popup, which lets callers show only the
     * suggested tail while inserting the whole prefix.
     */
    fun createElementWithText(text: String, presentableText: String): LookupElementBuilder {
        return LookupElementBuilder.create(text).withIcon(Icons.getIcon()).withInsertHandler(MethodNameInsertHandler)
            .withPresentableText(presentableText)
    }


    /**
     * Checks for one fixed table fragment outside the field names; containsKeywordIgnoringCase
     * does the same with a different entry.
     */
    fun containsKeyword(inputText: String, fieldList: List<String>): Boolean {
        return containsSubstring(
            inputText,
            fieldList,
            decodeString(16301, 26815)
        )
    }

    fun containsKeywordIgnoringCase(inputText: String, fieldList: List<String>): Boolean {
        return containsSubstring(
            inputText,
            fieldList,
            decodeString(16266, -4571)
        )
    }

    /**
     * Returns true only if keyword appears in the raw input and still appears after every field
     * name is removed, so an occurrence that lies wholly inside a field name does not count.
     */
    private fun containsSubstring(
        inputText: String,
        fieldList: List<String>,
        keyword: String
    ): Boolean {
        // Cheap early exit that skips building the stripped string when the keyword is absent
        // anyway.
        val index = inputText.indexOf(keyword)
        if (index == -1) {
            return false
        }
        val sub = stripMatches(fieldList, inputText)
        return sub.indexOf(keyword) != -1
    }

    /**
     * Removes every occurrence of each lowercased field, in list order; a removal can join the
     * surrounding text into a new match for a later field. inputText is expected to be lowercase
     * already.
     */
    private fun stripMatches(
        fieldList: List<String>,
        inputText: String
    ): String {
        var sub = inputText
        for (field in fieldList) {
            val low = field.toLowerCase()
            if (sub.contains(low)) {
                sub = sub.replace(low, "")
            }
        }
        return sub
    }

    /**
     * Fields are lowercased but inputText is compared as given, so callers pass lowercased input;
     * an empty list gives false.
     */
    private fun endsWithAny(inputText: String, fieldList: ArrayList<String>): Boolean {
        for (field in fieldList) {
            val low = field.toLowerCase()
            if (inputText.endsWith(low)) {
                return true
            }
        }
        return false
    }

    fun addCompletions(fieldList: List<String>, result: CompletionResultSet, inputText: String?) {
        // copy holds each field with its first letter uppercased and is what every later step
        // uses, so each field must be non-empty.
        val copy = ArrayList<String>()
        for (s in fieldList) {
            copy.add(toUpperFirst(s))
        }
        // A null input is handled as empty, which passes the broad-list check below and then ends
        // at the parse or length checks.
        val finalInputText = inputText ?: ""
        val lowerCase = finalInputText.toLowerCase()
        val endsWithAny = endsWithAny(lowerCase, copy)
        // The broad list is offered when the input does not end in any field, or when it is at
        // most six characters long even if it does.
        if (!endsWithAny || lowerCase.length <= 6) {
            for (field in copy) {
                // Every main prefix gives eleven items per field; the two without a field are
                // added again for each field.
                for (methodName in AnnotationNames.mainPrefixes) {
                    result.addElement(createElement(methodName + decodeString(16310, 173) + field))
                    result.addElement(createElement(methodName + decodeString(16290, -16261) + field))
                    result.addElement(createElement(methodName + decodeString(16292, -12071) + field))
                    result.addElement(createElement(methodName + decodeString(16267, 20454) + field))
                    result.addElement(createElement(methodName + decodeString(16319, 30717) + field))
                    result.addElement(createElement(methodName + decodeString(16262, -3156) + field))
                    result.addElement(createElement(methodName + decodeString(16316, 8794) + field))
                    result.addElement(createElement(methodName + field))
                    result.addElement(createElement(methodName + decodeString(16296, -28409)))
                    result.addElement(createElement(methodName + decodeString(16304, 19698)))
                    result.addElement(createElement(methodName + decodeString(16261, 20150) + field))
                }
                for (methodName in AnnotationNames.shortPrefixes) {
                    result.addElement(createElement(methodName + decodeString(16310, 173) + field))
                }
                for (methodName in AnnotationNames.extendedPrefixes) {
                    result.addElement(createElement(methodName + decodeString(16310, 173) + field))
                    result.addElement(createElement(methodName + field))
                    result.addElement(createElement(methodName + decodeString(16308, 7166) + field))
                    result.addElement(createElement(methodName + decodeString(16293, 25112) + field))
                }
                for (methodName in AnnotationNames.matchingPrefixes) {
                    result.addElement(createElement(methodName + decodeString(16310, 173) + field))
                    result.addElement(createElement(methodName + decodeString(16261, 20150) + field))
                }
            }
            // These items do not depend on fields or prefixes and are added once, still only on
            // the broad-list path.
            result.addElement(createElement(decodeString(16259, -17286)))
            result.addElement(createElement(decodeString(16305, 10465)))
            for (methodName in AnnotationNames.mainPrefixes) {
                result.addElement(createElement(methodName + decodeString(16294, 7672)))
                result.addElement(createElement(methodName + decodeString(16318, -6567)))
            }
        }
        // Parsing uses the original-case text, while the field and keyword checks below use the
        // lowercase copy.
        val parseResult = SqlParser.parse(finalInputText)
        if (!parseResult.isValid()) {
            return
        }
        val type = parseResult.getQueryType()
        // INSERT queries get only the broad list, if any.
        if (type == ModelData.INSERT) {
            return
        }
        if (lowerCase.length < 6) {
            return
        }
        // try ever shorter prefixes of the input and stop at the first one that yields suggestions
        for (i in lowerCase.indices - 5) {
            // Each step drops i trailing characters; subOrigin keeps the user's original casing so
            // the inserted text matches what was typed.
            val subInput = lowerCase.substring(0, lowerCase.length - i)
            val subOrigin = finalInputText.substring(0, lowerCase.length - i)
            val endsWithAny = endsWithAny(subInput, copy)
            val list: MutableList<LookupElementBuilder> = ArrayList()
            // Operator and ending checks run on the input with field names removed, so a field
            // whose name ends in operator text does not trigger them.
            val checkInput: String = stripMatches(copy, subInput)
            val containsKeyword = containsKeyword(subInput, copy)
            val containsKeywordIgnoringCase = containsKeywordIgnoringCase(subInput, copy)

            if (endsWithAny) {
                if (containsKeyword) {
                    if (containsKeywordIgnoringCase) {
                        // The popup shows only the fragment, while accepting the item inserts the
                        // whole kept prefix plus that fragment.
                        list.add(createElementWithText(subOrigin + decodeString(16288, -22988), decodeString(16288, -22988)))
                        addSpacedElements(list, copy, subOrigin)
                    } else {
                        addDualElements(list, copy, subOrigin)
                        addMappedElements(list, copy, subOrigin)
                        addListElements(list, copy, subOrigin)
                    }
                } else {
                    addSpacedElements(list, copy, subOrigin)
                    addUnderscoreElements(list, copy, subOrigin)
                    addListElements(list, copy, subOrigin)
                    if (parseResult.isConditionPart()) {
                        addDoublePrefixedElements(list, copy, subOrigin)
                    }
                }
                // The first prefix length that yields any items wins and the method returns, so
                // shorter prefixes are never tried.
                if (list.isNotEmpty()) {
                    result.addAllElements(list)
                    return
                }
            } else {
                if (subInput.endsWith(decodeString(16302, 5270))) {
                    addPrefixedElements(list, copy, subOrigin)
                    addListElements(list, copy, subOrigin)
                }

                // Every operator that checkInput ends with appends its own set, so two matching
                // operators add the same items twice.
                for (operator in BaseParser.operators) {
                    if (checkInput.endsWith(operator)) {
                        addDualElements(list, copy, subOrigin)
                        addListElements(list, copy, subOrigin)
                    }
                }

                if (containsKeywordIgnoringCase) {
                    if (checkInput.endsWith(decodeString(16303, -18407))) {
                        addSpacedElements(list, copy, subOrigin)
                    }
                }
                if (list.isNotEmpty()) {
                    result.addAllElements(list)
                    return
                }
            }
        }
    }

    /**
     * Like the other add helpers, this appends to list and never clears it, so items accumulate
     * across calls within one prefix step.
     */
    private fun addPrefixedElements(
        list: MutableList<LookupElementBuilder>,
        copy: ArrayList<String>,
        subOrigin: String
    ) {
        for (field in copy) {
            list.add(createElementWithText(subOrigin + decodeString(16289, 12208) + field, decodeString(16289, 12208) + field))
        }
    }

    private fun addDoublePrefixedElements(
        list: MutableList<LookupElementBuilder>,
        copy: ArrayList<String>,
        subOrigin: String
    ) {
        for (field in copy) {
            list.add(createElementWithText(subOrigin + decodeString(16295, -9476) + field, decodeString(16295, -9476) + field))
            list.add(createElementWithText(subOrigin + decodeString(16306, -24904) + field, decodeString(16306, -24904) + field))
        }
    }

    private fun addDualElements(
        list: MutableList<LookupElementBuilder>,
        copy: ArrayList<String>,
        subOrigin: String
    ) {
        for (field in copy) {
            list.add(createElementWithText(subOrigin + decodeString(16317, 23635) + field, decodeString(16317, 23635) + field))
            list.add(createElementWithText(subOrigin + decodeString(16258, 4372) + field, decodeString(16258, 4372) + field))
        }
    }

    /**
     * Adds one item per field plus one trailing item that does not depend on any field.
     */
    private fun addListElements(
        list: MutableList<LookupElementBuilder>,
        copy: List<String>,
        subOrigin: String
    ) {
        for (field in copy) {
            list.add(createElementWithText(subOrigin + decodeString(16262, -3156) + field, decodeString(16262, -3156) + field))
        }
        list.add(createElementWithText(subOrigin + decodeString(16297, 17404), decodeString(16297, 17404)))
    }

    /**
     * Uppercases only the first character, for example "name" becomes "Name"; an empty string
     * fails at substring(0, 1).
     */
    private fun toUpperFirst(s: String): String {
        val char = s.substring(0, 1)
        return char.toUpperCase() + s.substring(1)
    }

    /**
     * Adds one item per operator from TypeKeywordMap and ignores copy; the !! requires every
     * operator in BaseParser.operators to have a keyword entry.
     */
    private fun addMappedElements(
        list: MutableList<LookupElementBuilder>,
        copy: ArrayList<String>,
        subOrigin: String
    ) {
        for (operator in BaseParser.operators) {
            val s = TypeKeywordMap.keywords[operator]!!
            list.add(createElementWithText(subOrigin + toUpperFirst(s), toUpperFirst(s)))
        }
    }

    /**
     * Uses the same fragment as the first item of each prefix in the broad list, so these items
     * match that form.
     */
    private fun addUnderscoreElements(
        list: MutableList<LookupElementBuilder>,
        copy: ArrayList<String>,
        subOrigin: String
    ) {
        for (field in copy) {
            list.add(createElementWithText(subOrigin + decodeString(16310, 173) + field, decodeString(16310, 173) + field))
        }
    }

    /**
     * Uses the same fragment as the first item added by addDualElements, so the two helpers share
     * that form.
     */
    private fun addSpacedElements(
        list: MutableList<LookupElementBuilder>,
        copy: List<String>,
        subOrigin: String
    ) {
        for (field in copy) {
            list.add(createElementWithText(subOrigin + decodeString(16317, 23635) + field, decodeString(16317, 23635) + field))
        }
    }

}
