// Stand-in for the IDE's interface com.intellij.ui.components.labels.LinkListener (not in the kotlin-compiler jar).
package com.intellij.ui.components.labels;

public interface LinkListener<T> {
  void linkSelected(LinkLabel<T> source, T linkData);
}
