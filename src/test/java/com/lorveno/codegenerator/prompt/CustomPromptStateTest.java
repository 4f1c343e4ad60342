/*
 * Checks how CustomPromptState.loadState treats a saved state. A non-empty stored template list
 * replaces the defaults a new state starts with. An empty stored list leaves the defaults in
 * place.
 */
package com.lorveno.codegenerator.prompt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CustomPromptStateTest {

    @Test
    void storedTemplatesReplaceTheDefaults() {
        CustomPromptState stored = new CustomPromptState();
        // Clearing first makes the single custom template the whole stored list. A size of one
        // after loading then proves the defaults were not merged in.
        stored.getTemplates().clear();
        stored.getTemplates().add(new CustomPromptState.PromptTemplate("mine", "Mine", "for {{tableName}}", false));

        CustomPromptState state = new CustomPromptState();
        state.loadState(stored);

        assertEquals(1, state.getTemplates().size());
        assertEquals("for {{tableName}}", state.getTemplates().get(0).getTemplate());
        assertEquals(false, state.getTemplates().get(0).getEnabled());
    }

    @Test
    void anEmptyStoredListBringsTheDefaultsBack() {
        CustomPromptState stored = new CustomPromptState();
        // An empty saved list. Loading it must give back the two default ids, in order.
        stored.setTemplates(new ArrayList<>());

        CustomPromptState state = new CustomPromptState();
        state.loadState(stored);

        List<String> ids = new ArrayList<>();
        state.getTemplates().forEach(t -> ids.add(t.getId()));
        assertEquals(List.of("dto_vo", "sql_index_review"), ids);
    }
}
