/*
 * Finds the tool window factory among the host's instances and lets it fill a proxy ToolWindow
 * whose content manager only records the contents added. The test then digs into the first
 * content's component for the tabbed pane's second tab. It pastes two logged statements, each a
 * Preparing line followed by a Parameters line, and clicks "Convert And Copy". The clipboard must
 * then hold both statements with their "?" filled in.
 */
package com.lorveno.codegenerator.logview;

import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInHost;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The "Mybatis Sql" tool window: its tab of pasted log text, converted to SQL by its button. */
class MybatisLogToolWindowFactoryTest {

    @Test
    void theConvertTabTurnsPastedLogIntoSql(@TempDir Path projectDir) throws Exception {
        StandInHost host = StandInHost.start(projectDir);
        try {
            MybatisLogToolWindowFactory factory = host.getInstances().stream().filter(MybatisLogToolWindowFactory.class::isInstance)
                    .map(MybatisLogToolWindowFactory.class::cast).findFirst().orElseThrow();
            List<Content> contents = new ArrayList<>();
            // The content manager only appends each added content to the list, which lets the test
            // count and reach what the factory created.
            ContentManager manager = contents::add;
            // The proxy answers getContentManager with the recording manager and returns null for
            // every other method, so the factory may call nothing else whose result it needs.
            ToolWindow window = (ToolWindow) Proxy.newProxyInstance(ToolWindow.class.getClassLoader(), new Class<?>[]{ToolWindow.class},
                    (p, m, a) -> m.getName().equals("getContentManager") ? manager : null);
            factory.createToolWindowContent(host.getProject(), window);
            // Exactly one content must be added.
            assertEquals(1, contents.size());

            // Index 1 of the first tabbed pane found is the convert tab.
            Container convertTab = (Container) find(contents.get(0).getComponent(), JTabbedPane.class, null).getComponentAt(1);
            // Placeholders take the logged values in order: "7(Long)" fills id bare, and
            // "Ann(String)" is quoted as 'Ann'.
            find(convertTab, JTextArea.class, null).setText(String.join("\n",
                    "12:00:01 DEBUG c.d.UserMapper.selectById - ==>  Preparing: SELECT * FROM user WHERE id = ?",
                    "12:00:01 DEBUG c.d.UserMapper.selectById - ==> Parameters: 7(Long)",
                    "12:00:02 DEBUG c.d.UserMapper.rename - ==>  Preparing: UPDATE user SET name = ? WHERE id = ?",
                    "12:00:02 DEBUG c.d.UserMapper.rename - ==> Parameters: Ann(String), 7(Long)"));
            // The clipboard is reset before the click, so the read after it comes from the button.
            CopyPasteManager.getInstance().setContents(null);
            find(convertTab, AbstractButton.class, "Convert And Copy").doClick();
            // The two statements each end in ";" and are joined by a blank line.
            assertEquals("SELECT * FROM user WHERE id = 7;\n\nUPDATE user SET name = 'Ann' WHERE id = 7;",
                    CopyPasteManager.getInstance().getContents().getTransferData(DataFlavor.stringFlavor));
        } finally {
            host.close();
        }
    }

    /**
     * Searches depth first for the first component of the given type, and when text is given also
     * requires that text.
     */
    private static <T extends Component> T find(Component root, Class<T> type, String text) {
        // When text is non-null the match is cast to AbstractButton, so a text filter only works
        // with button types.
        if (type.isInstance(root) && (text == null || text.equals(((AbstractButton) root).getText()))) {
            return type.cast(root);
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                T found = find(child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing in this subtree matches.
        return null;
    }
}
