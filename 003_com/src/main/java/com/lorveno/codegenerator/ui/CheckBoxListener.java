package com.lorveno.codegenerator.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class CheckBoxListener implements ActionListener {
  final JCheckBox checkBox;
  final String key;
  final PreviewDialog owner;

  CheckBoxListener(PreviewDialog owner, JCheckBox box, String key) {
    this.owner = owner;

    this.checkBox = box;
    this.key = key;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    boolean flag = PreviewDialog.controlFlag();
    // the stored state is only updated while the flag is set; the refresh always runs
    if (flag) {
      if (checkBox.isSelected()) {
        owner.ifTestValues.put(key, true);
      } else {
        owner.ifTestValues.put(key, false);
      }
    }
    owner.refresh();
  }
}
