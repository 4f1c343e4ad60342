/*
 * Keeps a preview dialog's parameter map in step with one text field. Each insert, removal or
 * attribute change in the field's document calls saveParam, which stores the text under this
 * listener's key while PreviewDialog.controlFlag() holds and then asks the owner to refresh.
 */
package com.lorveno.codegenerator.ui;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang3.StringUtils;

class TextFieldListener implements DocumentListener {
  final JTextField field;
  final String key;
  final PreviewDialog owner;

  TextFieldListener(PreviewDialog owner, JTextField field, String key) {
    this.owner = owner;

    this.field = field;
    this.key = key;
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    this.saveParam();
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    this.saveParam();
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    this.saveParam();
  }

  public void saveParam() {
    boolean flag = PreviewDialog.controlFlag();
    String str = this.field.getText();
    // the stored value is only updated while the flag is set; the refresh always runs
    if (flag) {
      // Blank text such as "   " is stored as an empty string, so the key stays present without
      // holding whitespace.
      if (StringUtils.isNotBlank(str)) {
        this.owner.paramValues.put(key, str);
      } else {
        this.owner.paramValues.put(key, "");
      }
    }
    this.owner.refresh();
  }
}
