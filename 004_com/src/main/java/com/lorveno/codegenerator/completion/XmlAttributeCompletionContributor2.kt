/*
 * Offers attribute-value completion inside XML files that EntityFieldUtil accepts as configuration
 * files. fillCompletionVariants climbs from the caret element to the attribute value, the
 * attribute and the tag, and hands control to the default contributor as soon as one step does not
 * match. For one attribute name it offers every entry of completionValues. For a second name it
 * offers two fixed entries, but only when the tag's strings[3] attribute already holds a value
 * listed in supportedValues. Every name, type text and candidate is read by index from the strings
 * table, which the companion builds once at class load.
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

class XmlAttributeCompletionContributor2 : CompletionContributor() {

    override fun fillCompletionVariants(parameters: CompletionParameters, set: CompletionResultSet) {
        val element = parameters.position
        // getParentOfType returns null when the caret is not inside an attribute value, so the run
        // block delegates and exits early.
        val attributeValue = PsiTreeUtil.getParentOfType(element, XmlAttributeValue::class.java) ?: run {
            super.fillCompletionVariants(parameters, set)
            return
        }
        val attribute = attributeValue.parent
        if (attribute !is XmlAttribute) {
            super.fillCompletionVariants(parameters, set)
            return
        }
        val tag = attribute.parent
        // The same strings[32] entry that matches the tag name is reused below as the type text of
        // each lookup item.
        if (tag == null || tag.name != strings[32]) {
            super.fillCompletionVariants(parameters, set)
            return
        }

        val file = element.containingFile
        if (file !is XmlFile || !EntityFieldUtil.isConfigurationFile(file)) {
            super.fillCompletionVariants(parameters, set)
            return
        }
        val attributeName = attribute.name
        // Only two attribute names produce items; any other attribute falls through to the super
        // call with nothing added.
        if (attributeName == strings[3]) {
            completionValues.forEach {
                set.addElement(
                    LookupElementBuilder.create(it)
                        .withIcon(IconProvider.getSmallIcon())
                        .withTypeText(strings[32]));
            }
        } else if (attributeName == strings[19]) {
            // getAttributeValue yields null when the sibling attribute is absent, and
            // contains(null) is false, so in that case no items are added.
            val siblingValue = tag.getAttributeValue(strings[3])
            if (supportedValues.contains(siblingValue)) {
                set.addElement(
                    LookupElementBuilder.create(strings[24])
                        .withIcon(IconProvider.getSmallIcon())
                        .withTypeText(strings[2]));
                set.addElement(
                    LookupElementBuilder.create(strings[5])
                        .withIcon(IconProvider.getSmallIcon())
                        .withTypeText(strings[2]));
            }
        }

        // The super call comes after this method's own items, so other contributors still add
        // their variants to the same result set.
        super.fillCompletionVariants(parameters, set)
    }

    companion object {
        /**
         * Companion properties initialise in declaration order, so this table must stay above
         * every field that indexes into it.
         */
        private val strings: Array<String> = decodeAll()

        @JvmField
        val COMPLETION_VALUE_1: String = strings[9]
        @JvmField
        val COMPLETION_VALUE_2: String = strings[38]
        @JvmField
        val COMPLETION_VALUE_3: String = strings[7]
        @JvmField
        val COMPLETION_VALUE_4: String = strings[22]
        @JvmField
        val COMPLETION_VALUE_5: String = strings[37]
        @JvmField
        val COMPLETION_VALUE_6: String = strings[8]
        @JvmField
        val LOG_PREFIX: String = strings[4]
        @JvmField
        val COMPLETION_VALUE_7: String = strings[36]
        @JvmField
        val COMPLETION_VALUE_8: String = strings[35]
        @JvmField
        val COMPLETION_VALUE_9: String = strings[10]
        @JvmField
        val COMPLETION_VALUE_10: String = strings[14]
        @JvmField
        val COMPLETION_VALUE_11: String = strings[15]
        @JvmField
        val COMPLETION_VALUE_12: String = strings[28]
        @JvmField
        val COMPLETION_VALUE_13: String = strings[12]
        @JvmField
        val COMPLETION_VALUE_14: String = strings[26]
        @JvmField
        val COMPLETION_VALUE_15: String = strings[1]
        @JvmField
        val COMPLETION_VALUE_16: String = strings[11]
        @JvmField
        val COMPLETION_VALUE_17: String = strings[33]
        @JvmField
        val COMPLETION_VALUE_18: String = strings[30]
        @JvmField
        val COMPLETION_VALUE_19: String = strings[20]
        @JvmField
        val COMPLETION_VALUE_20: String = strings[31]
        @JvmField
        val COMPLETION_VALUE_21: String = strings[21]
        @JvmField
        val COMPLETION_VALUE_22: String = strings[0]
        @JvmField
        val COMPLETION_VALUE_23: String = strings[25]
        @JvmField
        val COMPLETION_VALUE_24: String = strings[29]
        @JvmField
        val COMPLETION_VALUE_25: String = strings[27]
        @JvmField
        val COMPLETION_VALUE_26: String = strings[18]
        @JvmField
        val COMPLETION_VALUE_27: String = strings[13]

        /**
         * Holds 28 entries, the 27 COMPLETION_VALUE fields plus LOG_PREFIX, added to the result
         * set in this listed order.
         */
        private val completionValues: ArrayList<String> = Lists.newArrayList(
            COMPLETION_VALUE_1,
            COMPLETION_VALUE_2,
            COMPLETION_VALUE_3,
            COMPLETION_VALUE_4,
            COMPLETION_VALUE_5,
            COMPLETION_VALUE_6,
            LOG_PREFIX,
            COMPLETION_VALUE_7,
            COMPLETION_VALUE_8,
            COMPLETION_VALUE_9,
            COMPLETION_VALUE_10,
            COMPLETION_VALUE_11,
            COMPLETION_VALUE_12,
            COMPLETION_VALUE_13,
            COMPLETION_VALUE_14,
            COMPLETION_VALUE_15,
            COMPLETION_VALUE_16,
            COMPLETION_VALUE_17,
            COMPLETION_VALUE_18,
            COMPLETION_VALUE_19,
            COMPLETION_VALUE_20,
            COMPLETION_VALUE_21,
            COMPLETION_VALUE_22,
            COMPLETION_VALUE_23,
            COMPLETION_VALUE_24,
            COMPLETION_VALUE_25,
            COMPLETION_VALUE_26,
            COMPLETION_VALUE_27)

        /**
         * Holds 12 of the completionValues entries; the strings[3] attribute must hold one of them
         * before the two strings[2] items are offered.
         */
        @JvmField
        val supportedValues: List<String> = Lists.newArrayList(
            COMPLETION_VALUE_9,
            COMPLETION_VALUE_24,
            COMPLETION_VALUE_20,
            COMPLETION_VALUE_21,
            COMPLETION_VALUE_12,
            COMPLETION_VALUE_15,
            COMPLETION_VALUE_11,
            COMPLETION_VALUE_16,
            COMPLETION_VALUE_2,
            COMPLETION_VALUE_7,
            COMPLETION_VALUE_23,
            COMPLETION_VALUE_17
        )

        private fun decodeAll(): Array<String> {
            // A capacity of 40 covers the highest index read in this class, strings[38].
            val result = ArrayList<String>(40)
            decode(result, "", 20, 27)
            // Chunks from this call are appended after those of the first call, so their indices
            // continue where the first call's indices end.
            decode(result, "", 24, 50)
            return result.toTypedArray()
        }

        // Each chunk is XOR-masked; the char following a chunk holds the next chunk's length.
        private fun decode(out: MutableList<String>, data: String, firstLength: Int, key: Int) {
            // Only the first chunk's length comes from the parameter; every later length is read
            // from the data itself.
            var length = firstLength
            var pos = 0
            while (true) {
                val chars = data.substring(pos, pos + length).toCharArray()
                for (j in chars.indices) {
                    // The mask repeats every 7 positions and restarts at each chunk, because j
                    // counts from zero inside each chunk.
                    val mask = when (j % 7) {
                        0 -> 111
                        1 -> 21
                        2 -> 43
                        3 -> 115
                        4 -> 115
                        5 -> 122
                        else -> 123
                    }
                    // For example, with key 27 at j = 0, each char is XORed with 27 xor 111 = 116.
                    chars[j] = (chars[j].toInt() xor (key xor mask)).toChar()
                }
                // intern makes equal results share one String instance.
                out.add(String(chars).intern())
                pos += length
                // The loop ends only when a chunk finishes exactly at or past the end of data, so
                // no length char follows the last chunk.
                if (pos >= data.length) {
                    break
                }
                length = data[pos].toInt()
                // The length char is skipped, so it is never part of any chunk.
                pos++
            }
        }
    }
}
