// Stand-in for the IDE's class com.intellij.openapi.ui.ComboBox (not in the kotlin-compiler jar): a Swing combo box.
package com.intellij.openapi.ui;

import javax.swing.JComboBox;

public class ComboBox<E> extends JComboBox<E> {
  public ComboBox() {
    super();
  }

  public void setSwingPopup(boolean swingPopup) {
  }
}
