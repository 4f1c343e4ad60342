package com.lorveno.codegenerator.prefix;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nullable;

public class PrefixInputDialog extends DialogWrapper {
    private List<PrefixEntry> entries;
    private Project project;
    private Map<String, FieldValue> resultMap = new HashMap<>();
    private static final String[] texts;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0005';
        int index = -1;
        outer:
        while (true) {
            int key = 66;
            index++;
            String part = packed.substring(index, index + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int pos = 0;
                while (true) {
                    if (chars.length <= pos) {
                        String text = new String(chars).intern();
                        switch (stage) {
                            case 0:
                                decoded[count++] = text;
                                if ((index += partLength) < packedLength) {
                                    partLength = packed.charAt(index);
                                    break;
                                }
                                texts = decoded;
                                break outer;
                            default:
                                decoded[count++] = text;
                                if ((index += partLength) < packedLength) {
                                    partLength = packed.charAt(index);
                                    continue outer;
                                }
                                packed = "";
                                packedLength = packed.length();
                                partLength = '\t';
                                index = -1;
                                break;
                        }
                        key = 17;
                        index++;
                        part = packed.substring(index, index + partLength);
                        stage = 0;
                        break;
                    }
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 117;
                            break;
                        case 1:
                            mask = 118;
                            break;
                        case 2:
                            mask = 55;
                            break;
                        case 3:
                            mask = 87;
                            break;
                        case 4:
                            mask = 101;
                            break;
                        case 5:
                            mask = 53;
                            break;
                        default:
                            mask = 82;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                }
            }
        }
    }

    public PrefixInputDialog(List<PrefixEntry> entries, Project project) {
        super(project, true);
        this.entries = entries;
        this.project = project;
        init();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel();
        ConfigHolder[] options = PrefixEntry.getOptions();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        for (PrefixEntry entry : entries) {
            c.gridy++;
            c.gridx = 0;
            JLabel label = new JLabel(entry.getPrefix() + texts[3] + entry.getValue());
            panel.add(label, c);
            c.gridx = 1;
            JTextField field = new JTextField(20);
            panel.add(field, c);
            c.gridx = 2;
            JCheckBox checkBox = new JCheckBox(texts[2]);
            panel.add(checkBox, c);

            field.getDocument().addDocumentListener(new TextChangeListener(this, field, checkBox, entry));
            checkBox.addActionListener(new CheckBoxListener(this, checkBox, field, entry));
            if (options == null) {
                break;
            }
        }
        if (ConfigHolder.getOptions() != null) {
            PrefixEntry.setOptions(new ConfigHolder[5]);
        }

        return panel;
    }

    @Override
    protected void doOKAction() {
        ConfigHolder[] options = PrefixEntry.getOptions();
        for (PrefixEntry entry : entries) {
            if (resultMap.get(entry.getValue()) == null) {
                Messages.showErrorDialog(project, texts[1] + entry.getValue(), texts[0]);
                return;
            }
            if (options == null) {
                break;
            }
        }

        super.doOKAction();
    }

    public Map<String, FieldValue> getResultMap() {
        return resultMap;
    }


    public void setResultMap(Map<String, FieldValue> resultMap) {
        this.resultMap = resultMap;
    }

    // Gives the field and checkbox listeners access to the collected values.
    static Map resultsMap(PrefixInputDialog dialog) {
        return dialog.resultMap;
    }
}
