// Stand-in for the IDE's class com.intellij.ui.components.labels.LinkLabel (not in the kotlin-compiler jar):
// a Swing label whose click calls its listener.
package com.intellij.ui.components.labels;

import javax.swing.Icon;
import javax.swing.JLabel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A plain JLabel here, without the IDE LinkLabel's link colour, hover underline or hand cursor.
 */
public class LinkLabel<T> extends JLabel {
  private LinkListener<T> listener;
  private T linkData;

  public LinkLabel() {
    this("", null);
  }

  public LinkLabel(String text, Icon icon) {
    super(text, icon, LEFT);
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (listener != null) listener.linkSelected(LinkLabel.this, linkData);
      }
    });
  }

  public static LinkLabel<?> create(String text, Runnable action) {
    LinkLabel<Object> label = new LinkLabel<>(text, null);
    label.setListener((source, data) -> action.run(), null);
    return label;
  }

  public void setListener(LinkListener<T> listener, T linkData) {
    this.listener = listener;
    this.linkData = linkData;
  }
}
