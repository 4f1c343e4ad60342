/*
 * Weighs completion items: a LookupElementBuilder carrying a DisplayText object gets -1.0 and any
 * other element gets 1.0. Once PrimaryObjectWeigher has set currentValue, each non-DisplayText
 * call also replaces ConfigurableItem's configurables with a new three-slot array of nulls.
 */
package com.lorveno.codegenerator.completion.weigher

import com.lorveno.codegenerator.completion.DisplayText
import com.lorveno.codegenerator.myconfigurable.ConfigurableItem
import com.intellij.codeInsight.completion.CompletionLocation
import com.intellij.codeInsight.completion.CompletionWeigher
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder

class SecondaryObjectWeigher : CompletionWeigher() {

  override fun weigh(element: LookupElement, location: CompletionLocation): Comparable<*>? {
    // The shared companion field is copied into a local once, so the null check below works on a
    // single snapshot.
    val currentValue = currentValue
    if (element is LookupElementBuilder && element.`object` != null) {
      if (element.`object` is DisplayText) {
        return -1.0
      }
    }
    var weight: Double? = 1.0
    if (currentValue != null) {
      val configurables = arrayOfNulls<ConfigurableItem>(3)
      ConfigurableItem.setConfigurables(configurables)
    }
    return weight
  }

  companion object {
    /**
     * Written by PrimaryObjectWeigher and read at the start of every weigh here; nothing in these
     * files resets it to null.
     */
    var currentValue: String? = null
  }
}
