package com.lorveno.codegenerator.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

class AddExclusionRowListener implements ActionListener {
    private static final String[] TEXTS;

    static {
        // Decodes the packed string table.
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0006';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int seed = 30;
            int pos = 0;
            while (true) {
                if (charCount <= pos) {
                    decoded[index++] = new String(chars).intern();
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    TEXTS = decoded;
                    break outer;
                }
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 51;
                        break;
                    case 1:
                        key = 97;
                        break;
                    case 2:
                        key = 35;
                        break;
                    case 3:
                        key = 6;
                        break;
                    case 4:
                        key = 125;
                        break;
                    case 5:
                        key = 119;
                        break;
                    default:
                        key = 101;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ key));
                pos++;
            }
        }
    }

    final GenSqlDialog owner;

    AddExclusionRowListener(GenSqlDialog genSqlDialog, SelectInsertColumnListener selectInsertColumnListener) {
        this(genSqlDialog);
    }

    private AddExclusionRowListener(GenSqlDialog genSqlDialog) {
        this.owner = genSqlDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int[] flags = ControlFlags.get();
        if (!GenSqlDialog.getClearAllButton(this.owner).isEnabled()) {
            return;
        }
        BuildFlags dialog = new BuildFlags(GenSqlDialog.getFieldInfos(this.owner), GenSqlDialog.getProject(this.owner), TEXTS[2]);
        if (dialog.showAndGet()) {
            List<String> chooseList = dialog.getSelectedNames();
            if (chooseList.size() <= 0) {
                return;
            }
            String str = TEXTS[1];
            Iterator<String> it = chooseList.iterator();
            while (it.hasNext()) {
                str = str + it.next() + "";
                if (flags == null) {
                    break;
                }
            }
            String substring = str.substring(0, str.length() - 1);
            JTextField jTextField = new JTextField(substring);
            jTextField.setColumns(40);
            jTextField.setEditable(false);
            JButton jButton = new JButton(TEXTS[0]);
            JPanel jPanel = new JPanel();
            jPanel.add(jTextField);
            jPanel.add(jButton);
            GenSqlDialog.getButtonPanel(this.owner).add(jPanel);
            jButton.addActionListener(new RemoveExclusionRowListener(this, jPanel, jTextField));
            GenSqlDialog.getButtonPanel(this.owner).revalidate();
            GenSqlDialog.getButtonPanel(this.owner).repaint();
            GenSqlDialog.getExcludeGroups(this.owner).put(jTextField, chooseList);
        }
    }
}
