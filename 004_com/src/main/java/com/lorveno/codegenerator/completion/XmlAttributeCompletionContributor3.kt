/*
 * Offers completion entries inside an XML attribute value, but only when the attribute belongs to
 * a tag with one particular name and the file passes EntityFieldUtil.isConfigurationFile. Every
 * tag name, attribute name, tail text and offered value comes from one companion table that
 * decodeStrings builds once, when the class is loaded. attributeValues fixes the order in which
 * the entries from that table are offered. fillCompletionVariants climbs from the caret leaf to
 * the attribute value, then the attribute, then the tag, adds the entries, and then hands over to
 * the base contributor.
 */
package com.lorveno.codegenerator.completion

import com.lorveno.codegenerator.completion2.IconProvider
import com.lorveno.codegenerator.completion2.EntityFieldUtil
import com.google.common.collect.Lists
import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag

class XmlAttributeCompletionContributor3 : CompletionContributor() {

    override fun fillCompletionVariants(parameters: CompletionParameters, result: CompletionResultSet) {
        // Read once, before any PSI checks, so every entry added in this call sees the same flags
        // value.
        val flags = CompletionState.flags()
        val file = parameters.position
        // Null when the caret is not inside an attribute value, which skips all custom entries.
        val attributeValue = PsiTreeUtil.getParentOfType(file, XmlAttributeValue::class.java)
        if (attributeValue != null) {
            val parent = attributeValue.parent
            if (parent is XmlAttribute) {
                val tag = parent.parent
                // The same table entry serves as the required tag name and, at the next level
                // down, as the tail text on each entry.
                if (tag is XmlTag && tag.name == decodedStrings[12] && file.containingFile.let { it is XmlFile && EntityFieldUtil.isConfigurationFile(it) }) {
                    if (parent.name == decodedStrings[26]) {
                        for (value in attributeValues) {
                            val builder = LookupElementBuilder.create(value).withIcon(IconProvider.getSmallIcon())
                            result.addElement(builder.withTailText(decodedStrings[12]))
                            // only the first entry is offered once the flags are set
                            if (flags != null) {
                                break
                            }
                        }
                    }
                    if (parent.name == decodedStrings[1]) {

                    }
                }
            }
        }
        // Reached on every path, including when no custom entry was added, so the base
        // contributor's handling still runs.
        super.fillCompletionVariants(parameters, result)
    }


    companion object {
        /**
         * Declared before attributeValues because companion properties initialise in declaration
         * order, and that list reads from this array.
         */
        private val decodedStrings: Array<String> = decodeStrings()
        /**
         * 28 entries taken from the 34-slot table, listed in the order they are offered.
         */
        private val attributeValues = Lists.newArrayList(
            decodedStrings[19], decodedStrings[32],
            decodedStrings[7], decodedStrings[23], decodedStrings[21],
            decodedStrings[29], decodedStrings[33],
            decodedStrings[17], decodedStrings[11], decodedStrings[22],
            decodedStrings[14], decodedStrings[18],
            decodedStrings[8], decodedStrings[15], decodedStrings[30],
            decodedStrings[16], decodedStrings[27],
            decodedStrings[4], decodedStrings[24], decodedStrings[0],
            decodedStrings[28], decodedStrings[3],
            decodedStrings[25], decodedStrings[31], decodedStrings[13],
            decodedStrings[6], decodedStrings[10], decodedStrings[9]
        )

        private fun decodeStrings(): Array<String> {
            // 34 slots; the first part fills them from index 0 and the second continues from the
            // count the first returns.
            val decoded = arrayOfNulls<String>(34)
            val count = decodePart("", 24, 57, decoded, 0)
            decodePart("", 24, 92, decoded, count)
            // The cast holds only if the two parts together write all 34 slots.
            @Suppress("UNCHECKED_CAST")
            return decoded as Array<String>
        }

        // Each chunk is XOR-ed with the part key and a 7-step salt; the char after a chunk holds the next chunk's length
        private fun decodePart(source: String, firstLength: Int, key: Int, into: Array<String?>, start: Int): Int {
            var count = start
            var chunkLength = firstLength
            var position = 0
            while (true) {
                // A chunk covers chunkLength chars from position, and the length char that comes
                // before it is not included.
                val chars = source.substring(position, position + chunkLength).toCharArray()
                for (j in chars.indices) {
                    // The salt index restarts at 0 for each chunk and cycles with period 7 over
                    // the chunk's positions.
                    val salt = when (j % 7) {
                        0 -> 94
                        1 -> 115
                        2 -> 16
                        3 -> 53
                        4 -> 34
                        5 -> 54
                        else -> 65
                    }
                    // XOR is its own inverse, so the same step turns encoded text back into plain
                    // text; for example key 57 and salt 94 give a combined mask of 103.
                    chars[j] = (chars[j].toInt() xor (key xor salt)).toChar()
                }
                into[count++] = String(chars).intern()
                position += chunkLength
                // Returns the next free slot index, which decodeStrings passes as the second
                // part's start.
                if (position >= source.length) {
                    return count
                }
                // The char's code is the next chunk's length; position then moves past it to that
                // chunk's first char.
                chunkLength = source[position].toInt()
                position++
            }
        }

    }
}
