package com.lorveno.codegenerator.view.completion3

import com.lorveno.codegenerator.view.completion.HighPriorityLookupItem
import com.intellij.codeInsight.completion.CompletionLocation
import com.intellij.codeInsight.completion.CompletionWeigher
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder

/**
 * Logic for completionWeigher
 */
public class ObjectTypeCompletionWeigher : CompletionWeigher() {
    /**
     * Called when needed to compute weight of the specified element. Returned value must be comparable.
     *
     * @param element  lookup element to compute the weight for.
     * @param location completion location
     * @return comparable object.
     */

    override fun weigh(element: LookupElement, location: CompletionLocation): Double? {
        // Only a LookupElementBuilder whose object is a HighPriorityLookupItem weighs 1.0. Every
        // other element weighs -1.0, including other LookupElement kinds. The location is not
        // consulted.
        if (element is LookupElementBuilder && element.`object` != null && element.getObject() is HighPriorityLookupItem) {
            return 1.0
        }
        return -1.0
    }
}
