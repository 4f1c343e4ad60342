/*
 * Checks the text of prompts and reports built for the AI jobs. One test sets user.home and checks
 * that PromptGenerator and SchemaDiffReporter turn only a leading home folder in an entity path
 * into a tilde. The other calls two non-public prompt builders by reflection and checks that each
 * starts flush left, with its table lines at column zero.
 */
package com.lorveno.codegenerator.prompt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorveno.codegenerator.diff.McpPromptAction;
import com.lorveno.codegenerator.diff.SchemaDiffReporter;
import com.lorveno.codegenerator.diff.TableDiffer;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Faults seen running the AI prompt jobs as a user: each test fails without its mend. */
class PromptFaultsTest {

    @Test
    void onlyTheLeadingHomeFolderOfAFilePathBecomesATilde() {
        // The real home is saved here and restored in finally, because user.home is a JVM-wide
        // property that other tests read.
        String home = System.getProperty("user.home");
        System.setProperty("user.home", "/root");
        try {
            // "root" also occurs inside the package name rootcause. Replacing "/root" anywhere
            // would turn "/rootcause" into "~cause", so only the leading /root may become ~.
            String entity = "/root/shop/src/main/java/com/acme/rootcause/User.java";
            // Both diff results take the table name, eight empty lists, the entity name, the
            // entity path and two nulls. Only the entity path matters here.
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

    @Test
    void theMcpPromptsAreFlushLeftAroundTheirTableLines() throws Exception {
        // builder finds each method by name and by its number of String parameters. The testcase
        // builder takes the columns text as a fifth argument, placed right after the Table line.
        String testcase = (String) builder(CallMybatisMcpPromptFromDbAction.class, "buildTestcasePrompt", 5)
                .invoke(new CallMybatisMcpPromptFromDbAction(), "/p", "local-maria", "shop", "t_order", "Table Columns:\n| id | bigint |");
        String crud = (String) builder(McpPromptAction.class, "buildCrudPrompt", 4)
                .invoke(new McpPromptAction(), "/p", "local-maria", "shop", "t_order");

        // Each prompt must begin at column zero and put project path, data source, schema and
        // table on lines of their own, so any indent would break the match.
        assertTrue(testcase.startsWith("Use MyBatis MCP to generate a realistic, runnable mapper testcase for table `t_order`.\n\n"
                + "Project path: /p\nData source: local-maria\nSchema: shop\nTable: t_order\nTable Columns:\n| id | bigint |\n\n"
                + "Steps:\n1. Find the mapper"), testcase);
        assertTrue(crud.startsWith("Use MyBatis MCP to generate CRUD code for the following table.\n\n"
                + "Project path: /p\nData source: local-maria\nSchema: shop\nTable: t_order\n\nSteps:\n1. Call"), crud);
    }

    /**
     * Looks up a declared method taking the given number of String parameters; for example, 4
     * gives (String, String, String, String). setAccessible lets invoke call it even though it is
     * not public.
     */
    private static Method builder(Class<?> action, String name, int strings) throws NoSuchMethodException {
        Method method = action.getDeclaredMethod(name, java.util.Collections.nCopies(strings, String.class).toArray(new Class<?>[0]));
        method.setAccessible(true);
        return method;
    }
}
