/*
 * Starts the host on the sample project, seeds the application-wide usage statistics, runs the
 * Usage Count action and walks the Swing tree of the last dialog shown to read its table rows and
 * its price label. The statistics are shared state, so their state is saved first and loaded back
 * in finally whatever the outcome, and the host is closed in the same block.
 */
package com.lorveno.codegenerator.usage;

import com.intellij.openapi.ui.DialogBuilder;
import org.junit.jupiter.api.Test;
import standin.host.StandInHost;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JLabel;
import javax.swing.JTable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Tools › Usage Count, started from plugin.xml: its dialog shows the registered usage stats. */
class UsageCountActionTest {

    @Test
    void theActionOpensItsDialogOnTheRegisteredUsageStats() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        UsageStats stats = UsageStats.Companion.getInstance();
        // Kept so the finally block can restore what resetState below wipes, because the instance
        // from getInstance is the same one other code sees.
        UsageStats.State saved = stats.getState();
        try {
            // A start-up failure that mentions a usage. class fails the test here, before the
            // action is tried.
            assertTrue(host.getFailures().stream().noneMatch(f -> f.contains("usage.")), host.getFailures().toString());
            // Resetting first makes the table show exactly 2 and 1 rather than counts left from
            // earlier use.
            stats.resetState();
            stats.addMethodNameSqlCount(2);
            stats.addTableCodeGenerateCount(1);
            // No file is passed, and the action must report that it ran.
            assertTrue(host.performAction("MybatisCodeHelper.UsageCount", null));
            List<Component> shown = new ArrayList<>();
            // DialogBuilder.lastShown holds the most recent dialog, and its whole component tree
            // is gathered so the table and label can be found by type.
            collect(DialogBuilder.lastShown, shown);
            JTable table = shown.stream().filter(JTable.class::isInstance).map(JTable.class::cast).findFirst().orElseThrow();
            List<String> rows = new ArrayList<>();
            // Five rows are read: period, the three counters and the total, where 3 = 2 + 1 + 0.
            for (int row = 0; row < 5; row++) {
                rows.add(table.getValueAt(row, 0) + ": " + table.getValueAt(row, 1));
            }
            assertEquals(List.of("Period: " + new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date()),
                    "Method name -> SQL: 2", "Table -> code: 1", "Other generation: 0", "Total: 3"), rows);
            // the default prices: 2 x 0.30 + 1 x 0.50
            assertTrue(shown.stream().anyMatch(c -> c instanceof JLabel && ((JLabel) c).getText().startsWith("Estimated replacement value: RMB 1.10.")));
        } finally {
            stats.loadState(saved);
            host.close();
        }
    }

    /**
     * Works depth-first, parent before children: it adds the component, then recurses into every
     * child of a Container, and a leaf adds only itself.
     */
    private static void collect(Component component, List<Component> into) {
        into.add(component);
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                collect(child, into);
            }
        }
    }
}
