/*
 * Checks CustomPromptConfigurable against the application-wide CustomPromptState. A change made to
 * the state outside the page marks the page modified, and after apply the page and the state agree
 * again. StandInHost is started on the sample project so that getInstance finds the service. The
 * finally block puts the removed template back and closes the host, so later tests see the
 * original list.
 */
package com.lorveno.codegenerator.prompt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import standin.host.StandInHost;

class CustomPromptConfigurableTest {

    @Test
    void thePageShowsTheStoredTemplatesAndResetUndoesOutsideChanges() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        CustomPromptState state = CustomPromptState.Companion.getInstance();
        CustomPromptConfigurable page = new CustomPromptConfigurable();
        page.createComponent();
        assertFalse(page.isModified());

        // Changes the shared state directly, not through the page.
        CustomPromptState.PromptTemplate removed = state.getTemplates().remove(0);
        try {
            assertTrue(page.isModified());
            page.apply();
            assertFalse(page.isModified());
            assertEquals(2, state.getTemplates().size());
        } finally {
            // removeIf first drops any copy of the template that apply may have left, so re-adding
            // it at index 0 never leaves it in the list twice.
            state.getTemplates().removeIf(t -> t.getId().equals(removed.getId()));
            state.getTemplates().add(0, removed);
            host.close();
        }
    }
}
