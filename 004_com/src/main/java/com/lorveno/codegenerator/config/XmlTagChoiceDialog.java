/*
 * Dialog that lists XML tags, each shown as its text beside a radio button, and records which tag
 * the user picks. The constructor stores the holders, sets the title and then calls init(), and
 * DialogWrapper then builds the layout through createCenterPanel. Clicking a button stores that
 * button's row index in selectedIndex, which callers read through getSelectedIndex after the
 * dialog closes. Until a button fires, selectedIndex keeps its starting value of 0.
 */
package com.lorveno.codegenerator.config;

import com.lorveno.codegenerator.column.XmlTagHolder;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import org.jetbrains.annotations.Nullable;

public class XmlTagChoiceDialog extends DialogWrapper {

    /**
     * Read by createCenterPanel during init(), so it is assigned before init() runs.
     */
    private List<XmlTagHolder> xmlTags;
    private Integer selectedIndex = 0;
    /**
     * Entry 0 supplies the window title and entry 1 the label placed above the tag rows.
     */
    private static final String[] strings;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u001a';
        int pos = -1;
        decoding:
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int key = 14;
            int index = 0;
            while (true) {
                if (chars.length <= index) {
                    decoded[count++] = new String(chars).intern();
                    if ((pos += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(pos);
                        break;
                    }
                    break decoding;
                }
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 105;
                        break;
                    case 1:
                        mask = 46;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 20;
                        break;
                    case 5:
                        mask = 123;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
        }
        strings = decoded;
    }

    public Integer getSelectedIndex() {
        return selectedIndex;
    }

    public XmlTagChoiceDialog(@Nullable Project project, List<XmlTagHolder> xmlTags) {
        // The true argument allows this dialog to be the parent of other dialogs.
        super(project, true);
        this.xmlTags = xmlTags;
        setTitle(strings[0]);
        init();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.fill = GridBagConstraints.HORIZONTAL;
        int[] flags = ColumnConfig.getFlags();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(0, 0, 5, 0);
        // The label takes grid row 0, and each tag gets the next row, so two tags land in rows 1
        // and 2.
        panel.add(new JLabel(strings[1]), gbc);
        ButtonGroup group = new ButtonGroup();
        for(int i = 0; i < xmlTags.size(); i++){
            gbc.gridx = 0;
            gbc.gridy++;
            // Shows the raw text of the holder's XML tag in a read-only text area in column 0.
            JTextArea textArea = new JTextArea(xmlTags.get(i).getXmlTag().getText());
            textArea.setEditable(false);
            panel.add(textArea, gbc);
            gbc.gridx = 1;
            JRadioButton button = new JRadioButton("", true);
            // The button's row index is stored as a string such as "0" and turned back into an
            // Integer when the button fires.
            button.setActionCommand(String.valueOf(i));
            button.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    selectedIndex = Integer.valueOf(e.getActionCommand());
                }
            });
            // The ButtonGroup keeps at most one of these buttons selected.
            group.add(button);
            panel.add(button, gbc);
            // When ColumnConfig.getFlags() returns null, the loop stops after the first tag.
            if(flags == null){
                break;
            }
        }
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridy = 2;
        return panel;
    }
}
