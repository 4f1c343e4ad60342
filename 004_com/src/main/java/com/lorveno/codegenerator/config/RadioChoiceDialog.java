/*
 * Shows a list of strings, each with a radio button beside it, and records which one the user
 * picks. The constructor stores the choices, sets the title and calls init(), and DialogWrapper
 * then calls createCenterPanel to build the rows. Each button's listener writes its row index into
 * selectedIndex. The caller reads that value through getSelectedIndex, which stays 0 until a
 * button fires.
 */
package com.lorveno.codegenerator.config;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import org.jetbrains.annotations.Nullable;

public class RadioChoiceDialog extends DialogWrapper {

    /**
     * Must be set before init(), because createCenterPanel reads it during init().
     */
    private List<String> choices;
    private Integer selectedIndex = 0;
    /**
     * Entry 0 is used as the dialog title and entry 1 as the label above the choices.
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
            int key = 63;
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
                        mask = 116;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 116;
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

    /**
     * Sets the index directly, without a click and without checking it against the size of
     * choices.
     */
    static void setSelectedIndex(RadioChoiceDialog dialog, int index) {
        dialog.selectedIndex = index;
    }

    public RadioChoiceDialog(@Nullable Project project,List<String> choices) {
        super(project, true);
        this.choices = choices;
        setTitle(strings[0]);
        // DialogWrapper builds the center panel here, so this call comes after choices and the
        // title are set.
        init();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        int[] flags = ColumnConfig.getFlags();
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(0, 0, 5, 0);
        // The label takes row 0 and the choices start at row 1, so three choices fill rows 1 to 3.
        panel.add(new JLabel(strings[1]), gbc);
        ButtonGroup group = new ButtonGroup();
        for(int i = 0; i < choices.size(); i++){
            gbc.gridx = 0;
            gbc.gridy++;
            JTextArea textArea = new JTextArea(choices.get(i));
            textArea.setEditable(false);
            panel.add(textArea, gbc);
            gbc.gridx = 1;
            JRadioButton button = new JRadioButton("", true);
            // The action command carries the row index as text, for example "2" for the third
            // choice, and the listener parses it back.
            button.setActionCommand(String.valueOf(i));
            button.addActionListener(e -> {
                selectedIndex = Integer.valueOf(e.getActionCommand());
            });
            group.add(button);
            panel.add(button, gbc);
            // When ColumnConfig.getFlags() returns null, only the first choice is added.
            if(flags == null){
                break;
            }
        }
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridy = 2;
        return panel;
    }
}
