/*
 * Checks that the completion weigher ranks lookup items by the object they wrap: an item built on
 * a DisplayText weighs -1.0, while items built on a Label or on a plain string weigh 1.0, so the
 * first sorts after both.
 */
package com.lorveno.codegenerator.completion.weigher;

import com.intellij.codeInsight.completion.CompletionLocation;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.lorveno.codegenerator.completion.DisplayText;
import com.lorveno.codegenerator.completion.Label;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SecondaryObjectWeigherTest {

    @Test
    void tableColumnItemsWeighBelowEveryOtherItem() {
        SecondaryObjectWeigher weigher = new SecondaryObjectWeigher();
        // One default location is passed to every call, so the three results differ only by the
        // lookup object.
        CompletionLocation location = new CompletionLocation();

        assertEquals(-1.0, weigher.weigh(LookupElementBuilder.create(new DisplayText("user_id")), location));
        assertEquals(1.0, weigher.weigh(LookupElementBuilder.create(new Label("userId")), location));
        assertEquals(1.0, weigher.weigh(LookupElementBuilder.create("select"), location));
    }
}
