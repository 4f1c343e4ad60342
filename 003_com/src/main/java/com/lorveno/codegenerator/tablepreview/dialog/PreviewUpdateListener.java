/*
 * Rebuilds the dialog's preview on every change to the Swing document it listens to: insert,
 * remove and attribute change all call updatePreview. That method reads the dialog's
 * tableNameField and aliasField and passes them with the stored table and columns to the dialog's
 * buildQualifiedColumnList. The result replaces the text of resultTextArea.
 */
package com.lorveno.codegenerator.tablepreview.dialog;

import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.StringUtils;
import org.mybatis.generator.api.IntellijTableInfo;

class PreviewUpdateListener implements DocumentListener {

    final IntellijTableInfo tableInfo;

    final List columnInfos;

    final TemplatePreviewDialog dialog;

    PreviewUpdateListener(TemplatePreviewDialog dialog, IntellijTableInfo tableInfo, List columnInfos) {
        this.dialog = dialog;
        this.tableInfo = tableInfo;
        this.columnInfos = columnInfos;
    }

    @Override
    public void changedUpdate(DocumentEvent event) {
        this.updatePreview();
    }

    @Override
    public void removeUpdate(DocumentEvent event) {
        this.updatePreview();
    }

    @Override
    public void insertUpdate(DocumentEvent event) {
        this.updatePreview();
    }

    public void updatePreview() {
        String[] stringPool = TemplatePreviewDialog.getStringPool();
        // qualified starts as true for any table name that is not empty or whitespace only.
        var qualified = StringUtils.isNotBlank(this.dialog.tableNameField.getText());
        // With no string pool, a blank table name returns early and leaves the old preview.
        // Otherwise qualified is an exact, case-sensitive match of alias to table name, e.g. alias
        // "user" and table "user" gives true, alias "u" gives false.
        if (stringPool == null) {
            if (!qualified) {
                return;
            }
            qualified = this.dialog.aliasField.getText().equals(this.tableInfo.getTableName());
        }
        var preview = this.dialog.buildQualifiedColumnList(this.tableInfo, this.columnInfos,
                this.dialog.tableNameField.getText(), this.dialog.aliasField.getText(), qualified);
        this.dialog.resultTextArea.setText(preview);
    }
}
