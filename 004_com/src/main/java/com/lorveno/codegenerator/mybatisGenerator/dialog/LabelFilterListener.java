/*
 * Handles the dialog's filter action: it prompts for a regular expression, moves the labels in the
 * available panel whose text matches it into the selected panel, and then refreshes the panels.
 * The prompt and error texts come from a static table that is filled once, at class load, by
 * decoding two encoded string blobs. Any exception while filtering, such as an invalid pattern,
 * shows an error dialog instead of propagating.
 */
package com.lorveno.codegenerator.mybatisGenerator.dialog;

import com.intellij.openapi.ui.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;

class LabelFilterListener implements ActionListener {
    final GeneratorDialog panel;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[4];
        // The first call fills entries from index 0 and returns how many it wrote, so the second
        // call appends right after them.
        int count = decodeStrings(strings, 0, "", '\u0010', 66);
        decodeStrings(strings, count, "", '\u001e', 101);
        STRINGS = strings;
    }

    LabelFilterListener(GeneratorDialog panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        boolean skipValidation = GeneratorDialog.isValidationSkipped();
        String regex = Messages.showInputDialog(GeneratorDialog.getProject(panel), STRINGS[2], STRINGS[1], null);
        // A cancelled prompt returns null, which, like blank input, leaves the panels untouched.
        if (StringUtils.isNotBlank(regex)) {
            try {
                JPanel availablePanel = GeneratorDialog.getAvailablePanel(panel);
                List<JLabel> labels = panel.getLabels(availablePanel);
                for (JLabel label : labels) {
                    // String.matches needs the whole text to match, so the pattern "user" skips
                    // "user_role" while "user.*" selects it.
                    if (label.getText().matches(regex)) {
                        GeneratorDialog.moveToSelected(panel, label);
                    }
                    // With the flag set, the loop stops after the first label, whether or not that
                    // label matched.
                    if (skipValidation) {
                        break;
                    }
                }
                GeneratorDialog.refreshPanels(panel);
            } catch (Exception e) {
                Messages.showErrorDialog(GeneratorDialog.getProject(panel), STRINGS[0], STRINGS[3]);
            }
        }
    }

    /**
     * Decodes length-prefixed, XOR-encoded strings from data into out, starting at count.
     *
     * @return the number of entries filled so far
     */
    private static int decodeStrings(String[] out, int count, String data, int firstLength, int seed) {
        int index = 0;
        int length = firstLength;
        while (true) {
            char[] chars = data.substring(index, index + length).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                // Each char is XORed with the seed combined with a key that repeats every seven
                // positions.
                chars[position] = (char) (chars[position] ^ (seed ^ keyAt(position % 7)));
            }
            out[count++] = new String(chars).intern();
            index += length;
            if (index >= data.length()) {
                return count;
            }
            // After each segment, the next char holds the length of the segment that follows it.
            length = data.charAt(index);
            index++;
        }
    }

    private static int keyAt(int position) {
        switch (position) {
            case 0:
                return 121;
            case 1:
                return 37;
            case 2:
                return 125;
            case 3:
                return 43;
            case 4:
                return 101;
            case 5:
                return 19;
            default:
                return 5;
        }
    }
}
