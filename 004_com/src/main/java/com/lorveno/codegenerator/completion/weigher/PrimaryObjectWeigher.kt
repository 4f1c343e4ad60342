/*
 * Ranks code-completion lookup elements: an element built with LookupElementBuilder whose object
 * is a Label weighs 1.0, and every other element weighs -1.0. On the -1.0 path, if
 * ConfigurableItem reports non-null configurables, the first decoded string is stored in
 * SecondaryObjectWeigher.currentValue, which that weigher reads on its later calls. The strings
 * table is filled once in the companion's init block, before any weigh call can reach it.
 */
package com.lorveno.codegenerator.completion.weigher

import com.lorveno.codegenerator.completion.Label
import com.lorveno.codegenerator.myconfigurable.ConfigurableItem
import com.intellij.codeInsight.completion.CompletionLocation
import com.intellij.codeInsight.completion.CompletionWeigher
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder

class PrimaryObjectWeigher : CompletionWeigher() {

  override fun weigh(element: LookupElement, location: CompletionLocation): Double? {
    SecondaryObjectWeigher.currentValue//dead code..
    if (element is LookupElementBuilder && element.`object` != null) {
      if (element.`object` is Label) {
        return 1.0
      }
    }
    if (ConfigurableItem.getConfigurables() != null) {
      SecondaryObjectWeigher.currentValue = strings[0]
    }
    return -1.0
  }

  companion object {
    private val strings: Array<String>

    // the strings are stored as chunks xor-ed with a seed and a rotating key; each following chunk is preceded by its length
    init {
      val decoded = arrayOfNulls<String>(3)
      var count = 0
      val encoded = ""
      var chunkLength = 6
      var index = -1
      while (true) {
        // Index starts at -1, so the first chunk begins at 0. After index += chunkLength it rests
        // on the next length character, and this increment steps past it.
        index++
        val chars = encoded.substring(index, index + chunkLength).toCharArray()
        for (j in chars.indices) {
          val key = when (j % 7) {
            0 -> 107
            1 -> 77
            2 -> 100
            3 -> 99
            4 -> 60
            5 -> 118
            else -> 102
          }
          chars[j] = (chars[j].code xor (79 xor key)).toChar()
        }
        decoded[count++] = String(chars).intern()
        index += chunkLength
        if (index >= encoded.length) {
          break
        }
        chunkLength = encoded[index].code
      }
      strings = decoded as Array<String>
    }
  }
}
