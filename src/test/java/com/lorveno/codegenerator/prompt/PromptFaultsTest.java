package com.lorveno.codegenerator.prompt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorveno.codegenerator.diff.SchemaDiffReporter;
import com.lorveno.codegenerator.diff.TableDiffer;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Faults seen running the AI prompt jobs as a user: each test fails without its mend. */
class PromptFaultsTest {

    @Test
    void onlyTheLeadingHomeFolderOfAFilePathBecomesATilde() {
        String home = System.getProperty("user.home");
        System.setProperty("user.home", "/root");
        try {
            String entity = "/root/shop/src/main/java/com/acme/rootcause/User.java";
            String prompt = PromptGenerator.INSTANCE.generate(new SchemaDiffService.DiffResult("t_user", List.of(), List.of(), List.of(),
                    List.of(), List.of(), List.of(), List.of(), List.of(), "User", entity, null, null));
            String report = SchemaDiffReporter.INSTANCE.buildReport(new TableDiffer.DiffResult("t_user", List.of(), List.of(), List.of(),
                    List.of(), List.of(), List.of(), List.of(), List.of(), "User", entity, null, null));

            assertTrue(prompt.contains("- Entity: ~/shop/src/main/java/com/acme/rootcause/User.java\n"), prompt);
            assertTrue(report.contains("- Entity: ~/shop/src/main/java/com/acme/rootcause/User.java\n"), report);
        } finally {
            System.setProperty("user.home", home);
        }
    }
}
