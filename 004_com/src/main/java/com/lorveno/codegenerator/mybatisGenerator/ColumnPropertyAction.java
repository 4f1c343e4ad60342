package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.intellij.openapi.ui.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.StringUtils;

class ColumnPropertyAction implements ActionListener
{
    final ConfigDialog dialog;
    
    ColumnPropertyAction(final ConfigDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void actionPerformed(final ActionEvent e) {
        final boolean f = ConfigPanel.isVisualMode();
        Object selectedItem = ConfigDialog.getOverrideComboBox(this.dialog).getSelectedItem();
        if (selectedItem == null) {
            Messages.showErrorDialog(ConfigDialog.getProject(this.dialog), ColumnPropertyAction.messages[3], ColumnPropertyAction.messages[2]);
            return;
        }
        final String s = (String) ProjectDatasourceService.getProfile(ConfigDialog.getProject(this.dialog)).getJavaMethodProfiles().get(selectedItem);
        if (StringUtils.isBlank(s)) {
            Messages.showErrorDialog(ConfigDialog.getProject(this.dialog), ColumnPropertyAction.messages[1], ColumnPropertyAction.messages[2]);
            return;
        }
        try {
            final PropertyNameConverter converter = ConverterInputDialog.compileConverter(s);
            selectedItem = ConfigDialog.getColumnTable(this.dialog).getRowCount();
            for (int i = 0; i < (int)selectedItem; ++i) {
                ConfigDialog.getColumnTable(this.dialog).setValueAt(converter.convertColumnNameToPropertyName((String)ConfigDialog.getColumnTable(this.dialog).getValueAt(i, 1)), i, 4);
                if (!f) {
                    break;
                }
            }
        }
        catch (Exception ex) {
            Messages.showErrorDialog(ConfigDialog.getProject(this.dialog), ExceptionUtils.getStackTrace(ex), ColumnPropertyAction.messages[0]);
        }
    }
    
    private static final String[] messages;
    
    static {
        // Decodes the packed message strings
        String[] decoded = new String[4];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u001a';
        int position = -1;
        int key = 96;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 4;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 39;
                        break;
                    case 5:
                        mask = 8;
                        break;
                    default:
                        mask = 88;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            decoded[index++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0005';
            position = -1;
            key = 90;
        }
        messages = decoded;
    }
}
