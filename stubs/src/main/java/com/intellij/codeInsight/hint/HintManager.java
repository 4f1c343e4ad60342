// Stand-in for the IDE's class com.intellij.codeInsight.hint.HintManager (not in the kotlin-compiler jar):
// there are no editor hints outside the IDE.
package com.intellij.codeInsight.hint;

import com.intellij.openapi.editor.Editor;

public class HintManager {
  private static final HintManager INSTANCE = new HintManager();

  public static HintManager getInstance() {
    return INSTANCE;
  }

  public void showErrorHint(Editor editor, String text) {
  }
}
