/*
 * Splits text into its runs of Java identifier characters and drops every other character; the
 * private splitter is reached through the static companion function.
 */
package com.lorveno.codegenerator.action2

import com.google.common.collect.Lists
import org.apache.commons.lang3.StringUtils

class WordSplitter {
    private fun splitIdentifiers(str: String): List<String> {
        // split the string into runs of Java identifier characters
        val result = Lists.newArrayList<String>()
        var word = ""
        for (c in str.toCharArray()) {
            if (Character.isJavaIdentifierPart(c)) {
                word += c
            } else {
                // Skipping empty runs keeps consecutive separators from adding entries, so "a, b"
                // gives [a, b].
                if (word.isNotEmpty()) {
                    result += word
                }
                word = ""
            }
        }
        // The last run has no separator after it, so it is added here.
        if (StringUtils.isNotBlank(word)) {
            result += word
        }
        return result
    }

    companion object {
        @JvmStatic
        fun splitIdentifiersOf(wordSplitter: WordSplitter, str: String): List<String> {
            return wordSplitter.splitIdentifiers(str)
        }
    }
}
