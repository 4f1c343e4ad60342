/*
 * Offers code completion inside language fragments injected into supported XML files. When the
 * caret follows an opening brace preceded by a hash or dollar sign, it lists parameter names of
 * the method paired with the enclosing tag; otherwise it inspects the text before the caret to
 * offer JDBC type names or filtered parameter names. addParameterCompletions walks outward through
 * enclosing XML tags and offers column parameters, optionally suffixed with a JDBC type. Constant
 * strings come from an encoded table that the companion's init builds once and that decrypt
 * decodes lazily into a cache.
 */
package com.lorveno.codegenerator.completion.xml

import com.lorveno.codegenerator.profile.ProfileHolder
import com.lorveno.codegenerator.completion3.ParamListProvider
import com.lorveno.codegenerator.completion3.ParameterCompletion
import com.lorveno.codegenerator.completion3.PsiElementHelper
import com.lorveno.codegenerator.completion3.findXmlAttributes
import com.lorveno.codegenerator.completion3.Icons
import com.lorveno.codegenerator.completion4.MemberAccessInsertHandler
import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.InsertHandler
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.injected.editor.DocumentWindow
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlText
import com.intellij.util.PlatformIcons
import java.sql.JDBCType
import org.apache.commons.lang3.StringUtils

class XmlInjectionCompletionContributor : CompletionContributor() {
    override fun fillCompletionVariants(parameters: CompletionParameters, result: CompletionResultSet) {
        if (ProfileHolder.getProfile().valid) {
            return
        }
        // The project comes from the original file, while position is the element at the caret in
        // the completion copy.
        val project = parameters.originalFile.project
        val position = parameters.position
        if (PsiElementHelper.isEnabled(project)) {
            // getTopLevelFile climbs from the injected fragment to its host file, so later checks
            // apply to the surrounding XML rather than the fragment.
            val injectedElement = InjectedLanguageManager.getInstance(project).getTopLevelFile(position)
            if (injectedElement !is XmlFile) {
                return
            }
            if (!findXmlAttributes.isSupportedFile(injectedElement)) {
                return
            }
            // Searches the context chain of the original file, which for an injected file
            // continues into the host, so the nearest host tag is found; completion stops without
            // one.
            val xmlTag = PsiTreeUtil.getContextOfType(parameters.originalFile, XmlTag::class.java) ?: return
            // Completion only continues when the caret element sits inside an injection host.
            val host = InjectedLanguageManager.getInstance(project).getInjectionHost(position) ?: return
            val editor = parameters.editor
            val offset = editor.getCaretModel().getOffset()
            val manager = PsiDocumentManager.getInstance(project)
            // The cached document may be null when none is loaded, and then nothing is offered.
            val document = manager.getCachedDocument(position.containingFile)
            if (document == null) return
            // Only a DocumentWindow, the view of an injected fragment, is handled; other documents
            // produce no items.
            if (document is DocumentWindow) {
                val editorDocument = position.originalElement.containingFile.text
                // index points at the character just before the caret, e.g. offset 5 gives index
                // 4, current is char 4 and before is char 3; the guard keeps index - 1 and index +
                // 1 inside the text.
                val index = offset - 1
                if (index <= 1 || editorDocument.length <= index + 1) {
                    return
                }
                val current = editorDocument.get(index)
                val before = editorDocument.get(index - 1)
                val disableJdbcType = ProfileHolder.getProfile().disableCompleteWithJdbcType
                //something like #{hahah}
                if (current == '{' && (before == '#' || before == '$')) {
                    // An empty name means the full parameter list is offered without filtering.
                    addInjectedCompletions(document, offset, injectedElement, result, disableJdbcType, xmlTag, StringUtils.EMPTY)
                    return
                }

                // Limits how much text is scanned: the whole prefix when index is below 200,
                // otherwise the last 100 characters, e.g. index 250 takes substring(151, 251).
                val beforeDocument = if (index < 200) {
                    editorDocument.substring(0, index + 1)
                } else {
                    editorDocument.substring(index + 1 - 100, index + 1)
                }
                val currLinePrefix = beforeDocument
                val i = currLinePrefix.lastIndexOf("")
                val i1 = currLinePrefix.lastIndexOf("")
                if (i > i1) {
                    //chekc jdbc property

                    val name = currLinePrefix.substring(i + 1).trim()
                    // The trimmed prefix is used for suffix checks so trailing whitespace before
                    // the caret does not hide a match.
                    val currLinePrefixStr = currLinePrefix.trim()
                    if (currLinePrefixStr.endsWith("")) {
                        // extractPrefix supplies text prepended to each suggestion; a null result
                        // becomes an empty string.
                        val attrName = findXmlAttributes.extractPrefix(currLinePrefix)
                        // One lookup per JDBCType constant, built as prefix, separator string,
                        // then the type name.
                        for (type in JDBCType.values()) {
                            val finalName = (if (attrName == null) "" else attrName) + decrypt(-3186, 26123) + type.name
                            result.addElement(
                                    LookupElementBuilder.create(finalName).withIcon(Icons.defaultIcon()).withBoldness(true)
                                            .withInsertHandler(MemberAccessInsertHandler.defaultInstance as InsertHandler<LookupElement>)
                            )
                        }
                        // stopHere keeps later contributors from adding items to this result set.
                        result.stopHere()
                        return
                    } else if (currLinePrefixStr.endsWith(decrypt(-3186, 26123))) {
                        val attrName = findXmlAttributes.extractPrefix(currLinePrefix)
                        for (type in JDBCType.values()) {
                            val finalName = (if (attrName == null) "" else attrName) + type.name
                            result.addElement(
                                    LookupElementBuilder.create(finalName).withIcon(Icons.defaultIcon()).withBoldness(true)
                                            .withInsertHandler(MemberAccessInsertHandler.defaultInstance as InsertHandler<LookupElement>)
                            )
                        }
                        result.stopHere()
                        return
                    } else if (currLinePrefix.substring(i).endsWith(" ")) {
                        //do nothing
                    } else if (!currLinePrefix.substring(i).endsWith("")) {
                        // The trimmed text after the marker becomes the name used to filter
                        // parameter suggestions.
                        addInjectedCompletions(document, offset, injectedElement, result, disableJdbcType, xmlTag, name)
                    }
                }
            }
        }
    }

    private fun addInjectedCompletions(window: DocumentWindow, offset: Int, topLevelFile: XmlFile, set: CompletionResultSet, jdbcType: Boolean
                                       , xmlTag: XmlTag, name: String) {
        // findElementAt works on host offsets, so the caret offset inside the fragment is first
        // mapped to the host file.
        val hostOffset = window.injectedToHost(offset)
        val position = topLevelFile.findElementAt(hostOffset)?: return
        // Suggestions are only made when the host element lies inside XML text; otherwise the
        // method returns with nothing added.
        val text = PsiTreeUtil.getParentOfType(position, XmlText::class.java)?: return
        // findMethodPair links the tag to a method; its second element is used as the PsiMethod
        // whose parameters are offered.
        val attributesResult = findXmlAttributes.findMethodPair(xmlTag)?: return
        // The profile flag decides whether lookups carry the method's actual parameter names as
        // descriptions.
        val withDescription = ProfileHolder.getProfile().useActualParamNames
        val parameterLookupList = ParamListProvider.buildLookupList(attributesResult, withDescription, text)
        ParameterCompletion.addCompletions(set, name, parameterLookupList, jdbcType,
                attributesResult.second as PsiMethod, true)
        // Ends the result set once parameter items are added so no other contributor mixes in.
        set.stopHere()
    }

    fun addParameterCompletions(position: PsiElement?, typeElement: PsiMethod, result: CompletionResultSet) {
        // Column completions are only offered while the profile is valid.
        if (!ProfileHolder.getProfile().valid) {
            return
        }
        // Starts at the nearest enclosing tag and checks every ancestor tag in turn, so matches in
        // outer tags also contribute items.
        var xmlTag = PsiTreeUtil.getParentOfType(position, XmlTag::class.java)
        while (xmlTag != null) {
            // Only tags whose name equals the decoded string are considered.
            if (xmlTag.name == decrypt(-3196, -27527)) {
                val property = xmlTag.getAttributeValue(decrypt(-3200, -12063))
                // Both the property and column attributes must be present and non-blank before
                // columns are looked up.
                if (property != null && property.isNotBlank()) {
                    val column = xmlTag.getAttributeValue(decrypt(-3190, 28269))
                    if (column != null && StringUtils.isNotBlank(column)) {
                        // findColumnParams resolves the column parameters from the method using
                        // the property and column values.
                        val columnTypeList = PsiElementHelper.findColumnParams(typeElement, property, column)
                        for (c in columnTypeList) {
                            // Each column always yields a plain name lookup.
                            result.addElement(LookupElementBuilder.create(c.name).withIcon(PlatformIcons.PARAMETER_ICON).withBoldness(true)
                                    .withInsertHandler(MemberAccessInsertHandler.defaultInstance as InsertHandler<LookupElement>))
                            // A second lookup with the JDBC type appended is added only when the
                            // column has a type and the profile does not disable it.
                            if (c.jdbcType != null && !ProfileHolder.getProfile().disableCompleteWithJdbcType) {
                                result.addElement(
                                        LookupElementBuilder.create(c.name + decrypt(-3192, 21715) + c.jdbcType).withIcon(PlatformIcons.PARAMETER_ICON).withBoldness(true).withInsertHandler(MemberAccessInsertHandler.defaultInstance as InsertHandler<LookupElement>)
                                )
                            }
                        }
                    }
                }
            }
            // Moves one tag outward; the loop ends when no enclosing tag remains.
            xmlTag = PsiTreeUtil.getParentOfType(xmlTag, XmlTag::class.java)
        }
    }

    companion object {
        /**
         * Seven masks applied by character position j % 7, combined with the per-call key.
         */
        private val SEGMENT_MASKS = intArrayOf(12, 92, 79, 1, 31, 37, 34)

        /**
         * The table holds 256 entries, so indexing it with a value masked to 0xff always stays in
         * range.
         */
        private val KEY_TABLE = intArrayOf(
                178, 146, 157, 98, 223, 117, 56, 149, 156, 166,
                23, 210, 217, 140, 60, 64, 191, 73, 168, 11,
                199, 243, 246, 144, 180, 174, 151, 27, 88, 91,
                248, 143, 150, 123, 34, 241, 59, 202, 158, 77,
                238, 5, 52, 53, 103, 138, 198, 220, 185, 129,
                164, 15, 204, 153, 184, 196, 54, 22, 83, 1,
                70, 47, 48, 162, 160, 173, 251, 139, 38, 125,
                28, 155, 130, 239, 84, 249, 0, 254, 45, 187,
                106, 8, 14, 145, 152, 105, 62, 232, 25, 55,
                134, 43, 176, 228, 206, 165, 6, 100, 131, 94,
                181, 35, 227, 92, 58, 110, 216, 102, 213, 99,
                253, 32, 128, 147, 7, 126, 30, 20, 118, 231,
                234, 219, 69, 29, 107, 192, 214, 57, 80, 170,
                237, 115, 9, 89, 183, 12, 161, 247, 63, 72,
                51, 175, 163, 108, 21, 114, 172, 68, 255, 50,
                4, 18, 209, 137, 81, 235, 244, 205, 224, 86,
                16, 116, 112, 197, 93, 19, 218, 141, 122, 222,
                17, 124, 133, 189, 121, 132, 74, 3, 44, 127,
                236, 225, 109, 171, 186, 167, 36, 148, 13, 250,
                75, 76, 142, 65, 201, 113, 135, 26, 200, 221,
                46, 96, 194, 2, 24, 95, 119, 179, 85, 39,
                37, 104, 78, 136, 101, 111, 71, 208, 240, 169,
                190, 42, 245, 31, 82, 242, 40, 182, 230, 33,
                97, 215, 212, 90, 10, 154, 79, 233, 188, 229,
                195, 226, 211, 61, 87, 159, 203, 177, 49, 120,
                193, 207, 252, 66, 41, 67
        )

        /**
         * encryptedStrings is filled once in init; decryptedStrings is a cache of the same size,
         * filled on first access to each entry.
         */
        private val encryptedStrings: Array<String?>
        private val decryptedStrings: Array<String?>

        init {
            // Both calls write into one 21-slot array, the second continuing where the first
            // stopped.
            val strings = arrayOfNulls<String>(21)
            val count = unpackStrings("", 9, 75, strings, 0)
            // Starting at count appends these entries after the ones from the first call.
            unpackStrings("", 2, 66, strings, count)
            encryptedStrings = strings
            decryptedStrings = arrayOfNulls(21)
        }

        // Splits a length-prefixed packed string into segments and unmasks each one into the table.
        private fun unpackStrings(packed: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
            // pos starts at -1 so the first increment lands on 0; later increments skip the length
            // character that precedes each segment.
            var index = start
            var length = firstLength
            var pos = -1
            while (true) {
                pos++
                val chars = packed.substring(pos, pos + length).toCharArray()
                var j = 0
                do {
                    // Each character is XORed with the call key combined with the position mask,
                    // undoing the encoding of that segment.
                    chars[j] = (chars[j].code xor (key xor SEGMENT_MASKS[j % 7])).toChar()
                    j++
                } while (j < chars.size)
                target[index++] = String(chars).intern()
                // After a segment of length 3 starting at 0, pos becomes 3, the character there
                // gives the next length, and the loop's increment moves to 4.
                pos += length
                if (pos >= packed.length) {
                    // The returned index is the next free slot, used by the caller as the start of
                    // the following unpack.
                    return index
                }
                length = packed[pos].code
            }
        }

        // Decodes the string table entry for the given id and caches the result.
        private fun decrypt(id: Int, key: Int): String {
            // The id is XORed with a constant and masked to 16 bits to select the table slot.
            val index = (id xor 0xfffff38e.toInt()) and 0xffff
            if (decryptedStrings[index] == null) {
                val chars = encryptedStrings[index]!!.toCharArray()
                // The seed comes from KEY_TABLE, chosen by the low byte of the first encoded
                // character.
                val seed = KEY_TABLE[chars[0].code and 0xff]
                // Each key half subtracts the seed and wraps into 0..255, e.g. 10 - 200 = -190
                // becomes 66.
                var low = (key and 0xff) - seed
                if (low < 0) {
                    low += 256
                }
                var high = ((key and 0xffff) ushr 8) - seed
                if (high < 0) {
                    high += 256
                }
                for (j in chars.indices) {
                    // Even positions use the low key and odd positions the high key, and each key
                    // is updated from the character it just decoded.
                    if (j % 2 == 0) {
                        chars[j] = (chars[j].code xor low).toChar()
                        // Rotates the 8-bit key right by 3, e.g. 0x01 becomes 0x20, then mixes in
                        // the decoded character and masks to a byte.
                        low = (((low ushr 3) or (low shl 5)) xor chars[j].code) and 0xff
                    } else {
                        chars[j] = (chars[j].code xor high).toChar()
                        high = (((high ushr 3) or (high shl 5)) xor chars[j].code) and 0xff
                    }
                }
                // Storing the interned result means later calls with the same id skip decoding.
                decryptedStrings[index] = String(chars).intern()
            }
            return decryptedStrings[index]!!
        }
    }
}
