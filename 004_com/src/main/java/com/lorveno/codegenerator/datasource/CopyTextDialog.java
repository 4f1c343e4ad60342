/*
 * Shows a piece of text in a modeless dialog and, when OK is pressed, puts that text on the system
 * clipboard, shows a short popup message and closes. The constructor must build the panel before
 * calling init(), because init() calls createCenterPanel(), which wraps that panel in a scroll
 * pane. The dialog title, the OK button label and the popup message all come from the messages
 * array, which the static block fills once when the class loads.
 */
package com.lorveno.codegenerator.datasource;

import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.datatransfer.StringSelection;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.jetbrains.annotations.Nullable;

public class CopyTextDialog extends DialogWrapper {
    private JPanel panel;
    private JTextArea textArea;
    /**
     * The text given to the constructor. doOKAction copies this value, not the text area's current
     * text, so edits made in the area do not reach the clipboard.
     */
    private String content;
    @Nullable
    private Project project;
    /**
     * Holds three strings: index 0 is the title, 1 is the OK button label and 2 is the popup
     * message.
     */
    private static final String[] messages;

    // each chunk is XOR-decoded; the length of the next chunk follows it
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0011';
        // Starts at -1 because each pass increments it first. After the first chunk, this step
        // moves past the length character that precedes each later chunk.
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                // The key repeats every 7 characters, and each character is XORed with 89 ^ key.
                switch (index % 7) {
                    case 0:
                        key = 11;
                        break;
                    case 1:
                        key = 117;
                        break;
                    case 2:
                        key = 100;
                        break;
                    case 3:
                        key = 67;
                        break;
                    case 4:
                        key = 94;
                        break;
                    case 5:
                        key = 114;
                        break;
                    default:
                        key = 11;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (89 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            // Stops once the offset reaches the end of the packed text. Otherwise the character at
            // the offset gives the next chunk's length.
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        messages = decoded;
    }

    protected CopyTextDialog(@Nullable Project project, String content) {
        // MODELESS keeps the IDE usable while the dialog is open. The true argument lets the
        // dialog act as a parent for the popup it shows.
        super(project, true, IdeModalityType.MODELESS);
        this.project = project;
        buildUi();
        this.content = content;
        textArea.setText(content);
        setOKButtonText(messages[1]);
        setTitle(messages[0]);
        init();

    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return new JBScrollPane(panel);
    }

    @Override
    protected void doOKAction() {
        // The copy happens before super.doOKAction() closes the dialog, so the popup appears only
        // after the clipboard already holds the content.
        CopyPasteManager.getInstance().setContents(new StringSelection(content));
        JBPopup popup = JBPopupFactory.getInstance().createMessage(messages[2]);
        popup.showCenteredInCurrentWindow(project);
        super.doOKAction();
    }

    private void buildUi() {
        panel = new JPanel();
        // Uses two rows. The text area in row 0 grows with the dialog (preferred size 150x50), and
        // the spacer in row 1 takes any extra vertical space.
        panel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        textArea = new JTextArea();
        panel.add(textArea, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(150, 50), null, 0, false));
        final Spacer spacer1 = new Spacer();
        panel.add(spacer1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
    }



    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return panel;
    }
}
