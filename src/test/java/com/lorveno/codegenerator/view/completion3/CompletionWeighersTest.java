/*
 * Calls the two weighers directly with one shared CompletionLocation. ObjectTypeCompletionWeigher
 * gives 1.0 to a lookup built on a HighPriorityLookupItem and -1.0 otherwise.
 * NegatedObjectTypeCompletionWeigher gives -1.0 to one built on a ColumnLookupItem and 1.0
 * otherwise.
 */
package com.lorveno.codegenerator.view.completion3;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.codeInsight.completion.CompletionLocation;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.lorveno.codegenerator.view.completion.ColumnLookupItem;
import com.lorveno.codegenerator.view.completion.HighPriorityLookupItem;

import org.junit.jupiter.api.Test;

/** The ordering rules of the two completion weighers: high-priority items first, table columns last. */
class CompletionWeighersTest {
    /**
     * Built with defaults; the results below differ only by the lookup's object.
     */
    private final CompletionLocation location = new CompletionLocation();

    @Test
    void highPriorityItemsWeighMoreThanOthers() {
        ObjectTypeCompletionWeigher weigher = new ObjectTypeCompletionWeigher();
        HighPriorityLookupItem item = new HighPriorityLookupItem("selectById");
        assertEquals(1.0, weigher.weigh(LookupElementBuilder.create(item, "selectById"), location));
        // The same text without the item object gets -1.0, so only the object marks priority.
        assertEquals(-1.0, weigher.weigh(LookupElementBuilder.create("selectById"), location));
    }

    @Test
    void columnItemsWeighLessThanOthers() {
        NegatedObjectTypeCompletionWeigher weigher = new NegatedObjectTypeCompletionWeigher();
        ColumnLookupItem column = new ColumnLookupItem("user_name");
        assertEquals(-1.0, weigher.weigh(LookupElementBuilder.create(column, column.getName()), location));
        assertEquals(1.0, weigher.weigh(LookupElementBuilder.create("userName"), location));
    }
}
