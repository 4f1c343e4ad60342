// The stand-in host's run console (--console FILE): the plugin's tool windows are opened as a user keeps them open,
// each line of the file is passed through the registered console filters (consoleFilterProvider) as a run console's
// output is, and what they make of it is printed: the links they put on lines, then the text of each tool window.
package standin.host;

import com.intellij.execution.filters.ConsoleFilterProvider;
import com.intellij.execution.filters.Filter;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.content.Content;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import java.awt.Component;
import java.awt.Container;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class RunConsole {
    /** How long filters get to hand their deferred work on (the SQL log's filter writes to its tool window each second). */
    private static final long SETTLE_MILLIS = 1500;

    private RunConsole() {
    }

    public static void run(StandInHost host, Path log, PrintStream out) throws Exception {
        StandInToolWindows toolWindows = (StandInToolWindows) ToolWindowManager.getInstance(host.getProject());
        for (Map.Entry<String, StandInToolWindows.Window> window : toolWindows.getToolWindows().entrySet()) {
            try {
                window.getValue().show(null);
            } catch (RuntimeException | LinkageError e) {
                out.println("tool window " + window.getKey() + " could not be opened: " + e);
            }
        }
        List<Filter> filters = new ArrayList<>();
        for (Object provider : host.getExtensions("com.intellij.consoleFilterProvider")) {
            filters.addAll(List.of(((ConsoleFilterProvider) provider).getDefaultFilters(host.getProject())));
        }
        StringBuilder console = new StringBuilder();
        for (String line : Files.readAllLines(Path.of(host.getProject().getBasePath()).resolve(log))) {
            console.append(line).append('\n');
            out.println(line);
            for (Filter filter : filters) {
                Filter.Result result = filter.applyFilter(line + "\n", console.length());
                if (result != null) {
                    out.println("  ^ link on \"" + console.substring(result.getHighlightStartOffset(), result.getHighlightEndOffset()) + "\"");
                }
            }
        }
        Thread.sleep(SETTLE_MILLIS);
        SwingUtilities.invokeAndWait(() -> { });
        for (Map.Entry<String, StandInToolWindows.Window> window : toolWindows.getToolWindows().entrySet()) {
            for (Content content : window.getValue().contents) {
                List<String> texts = new ArrayList<>();
                collectTexts(content.getComponent(), texts);
                for (String text : texts) {
                    out.println("tool window " + window.getKey() + ":" + text);
                }
            }
        }
    }

    private static void collectTexts(Component component, List<String> texts) {
        String text = component instanceof EditorTextField ? ((EditorTextField) component).getText()
                : component instanceof JTextComponent ? ((JTextComponent) component).getText() : "";
        if (!text.isBlank()) {
            texts.add(text.startsWith("\n") ? text : "\n" + text);
        }
        if (component instanceof Container && !(component instanceof EditorTextField)) { // its editor shows the same text
            for (Component child : ((Container) component).getComponents()) {
                collectTexts(child, texts);
            }
        }
    }
}
