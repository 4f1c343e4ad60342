package com.lorveno.codegenerator.view.completion3

import com.lorveno.codegenerator.view.completion.ColumnLookupItem
import com.intellij.codeInsight.completion.CompletionLocation
import com.intellij.codeInsight.completion.CompletionWeigher
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder

/**
 * Logic for completionWeigher
 */
public class NegatedObjectTypeCompletionWeigher : CompletionWeigher() {
    /**
     * Called when needed to compute weight of the specified element. Returned value must be comparable.
     *
     * @param element  lookup element to compute the weight for.
     * @param location completion location
     * @return comparable object.
     */
    override fun weigh(element: LookupElement, location: CompletionLocation): Comparable<Nothing> ? {
        // This inverts the pattern: a LookupElementBuilder holding a ColumnLookupItem weighs -1.0
        // and everything else 1.0. Double values are returned even though the declared type is
        // Comparable<Nothing>.
        if (element is LookupElementBuilder && element.`object` != null && element.`object` is ColumnLookupItem) {
            return -1.0
        }
        return 1.0
    }

}
