/*
 * Runs the Database tool window's prompt actions through StandInHost on the sample project's
 * MariaDB data source. The test creates the sample tables, starts the host, selects the user table
 * and performs each action by id. The profile action copies its prompt to the clipboard. The MCP
 * action opens a dialog, whose texts are gathered by walking its components. StandInUser.ok is set
 * for the test, then cleared and the host closed in finally.
 */
package com.lorveno.codegenerator.prompt;

import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.lorveno.codegenerator.mcp.tool.TestDataSources;
import org.junit.jupiter.api.Test;
import standin.host.DatabaseView;
import standin.host.StandInHost;
import standin.host.StandInUser;

import javax.swing.text.JTextComponent;
import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.nio.file.Path;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The prompt actions of the Database tool window, on the table "user" of the sample project's data source (MariaDB). */
class PromptFromDbActionsTest {
    private static final Path SAMPLE = Path.of("src/test/resources/sample-project");

    @Test
    void promptsNameTheSelectedTableAndShowItsColumns() throws Exception {
        // The tables must exist before the host starts reading the data source.
        TestDataSources.createSampleTables(SAMPLE);
        StandInHost host = StandInHost.start(SAMPLE);
        StandInUser.ok = true;
        try {
            // Selects the table named user in the host's database view. The returned map is passed
            // as the action's context.
            Map<String, Object> user = DatabaseView.select(host.getProject(), "user", null);
            assertTrue(host.performAction("com.lorveno.codegenerator.prompt.GenerateMybatisGeneratorProfilePromptFromDbAction", null, user));
            String profilePrompt = (String) CopyPasteManager.getInstance().getContents().getTransferData(DataFlavor.stringFlavor);
            assertTrue(profilePrompt.contains("Data source: mybatis_test@127.0.0.1\nTable: user\nSchema: mybatis_test"), profilePrompt);
            // With an empty context no table is selected, so performAction returns false for the
            // same action.
            assertFalse(host.performAction("com.lorveno.codegenerator.prompt.GenerateMybatisGeneratorProfilePromptFromDbAction", null, Map.of()));

            assertTrue(host.performAction("com.lorveno.codegenerator.prompt.CallMybatisMcpPromptFromDbAction", null, user));
            StringBuilder prompts = new StringBuilder();
            texts(DialogWrapper.lastShown.getContentPanel(), prompts);
            // Columns are expected as table rows of name, type, nullability, key (PK (auto) for
            // the auto-increment id), default and comment.
            assertTrue(prompts.toString().contains("| id | bigint | NO | PK (auto) | - | user id |\n| name | varchar | NO |  | - | login name |"), prompts.toString());
        } finally {
            StandInUser.ok = false;
            host.close();
        }
    }

    /** The text of the dialog's tabs. */
    private static void texts(Component component, StringBuilder texts) {
        if (component instanceof JTextComponent) {
            texts.append(((JTextComponent) component).getText()).append('\n');
        }
        // Depth first: a component that is not a Container has no children, so the recursion stops
        // there. Text components are containers too, so their children are visited as well.
        for (Component child : component instanceof Container ? ((Container) component).getComponents() : new Component[0]) {
            texts(child, texts);
        }
    }
}
