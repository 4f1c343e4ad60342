/*
 * Checks the prompt text PromptGenerator builds from a SchemaDiffService.DiffResult. When database
 * columns are present, the prompt names the entity and XML files and lists each kind of
 * difference. When there are none, it opens with a Mapper XML review heading and does not claim
 * that the columns match. Each test builds the DiffResult through its constructor and asserts on
 * substrings of the prompt.
 */
package com.lorveno.codegenerator.prompt;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The schema diff prompt the diff actions copy and open (SchemaDiffService itself reads the application profile first). */
class PromptGeneratorTest {

    @Test
    void theDiffOfATableListsEachKindOfDifference() {
        SchemaDiffService.ColumnDef id = new SchemaDiffService.ColumnDef("id", "BIGINT");
        SchemaDiffService.ColumnDef email = new SchemaDiffService.ColumnDef("email", "VARCHAR");
        SchemaDiffService.FieldDef age = new SchemaDiffService.FieldDef("age", "Integer");
        // Arguments in order: table, DB columns, entity fields, XML columns, resultMap mappings,
        // then the four difference lists (DB columns missing in entity, DB columns missing in XML,
        // entity fields not in DB, XML columns not in DB), then entity name, entity path, a null,
        // and XML path.
        String prompt = PromptGenerator.INSTANCE.generate(new SchemaDiffService.DiffResult("t_user", List.of(id, email),
                List.of(new SchemaDiffService.FieldDef("id", "Long"), age), List.of("id", "nick"),
                List.of(new SchemaDiffService.ResultMapMapping("id", "id")), List.of(email), List.of(email), List.of(age),
                List.of("nick"), "User", "/p/User.java", null, "/p/UserMapper.xml"));

        assertTrue(prompt.startsWith("📋 Schema change detected: `t_user`\n"), prompt);
        // Column and field definitions are printed as name (type), while XML column names stand
        // bare. The null argument between the two paths adds no line, so Entity runs straight into
        // Mapper XML.
        assertTrue(prompt.contains("- Entity: /p/User.java\n- Mapper XML: /p/UserMapper.xml\n\nDiff:\n"
                + "- DB columns missing in entity: email (VARCHAR)\n- DB columns missing in XML: email (VARCHAR)\n"
                + "- Entity fields not in DB: age (Integer)\n- XML columns not in DB: nick\n"), prompt);
        assertTrue(prompt.contains("ResultMap mappings: id -> id\n"), prompt);
        // When differences are listed, the no-difference sentence must not appear alongside them.
        assertFalse(prompt.contains("No column differences"), prompt);
    }

    @Test
    void withoutDatabaseColumnsNoDifferenceIsClaimed() {
        // No DB columns, one field with a null type, and every other list empty or null.
        String prompt = PromptGenerator.INSTANCE.generate(new SchemaDiffService.DiffResult("unknown", List.of(),
                List.of(new SchemaDiffService.FieldDef("id", null)), List.of(), List.of(), List.of(), List.of(), List.of(),
                List.of(), null, null, null, null));

        assertTrue(prompt.startsWith("📋 Code review based on Mapper XML\n\nNote: no database table info was available"), prompt);
        // Every difference list is empty here, yet with nothing to compare against the prompt
        // still must not say the columns match.
        assertFalse(prompt.contains("No column differences"), prompt);
    }
}
