// Stand-in for the IDE's class com.intellij.codeInsight.hint.HintManager (not in the kotlin-compiler jar): the hint
// the IDE shows over the editor is printed.
package com.intellij.codeInsight.hint;

import com.intellij.openapi.editor.Editor;

public class HintManager {
  private static final HintManager INSTANCE = new HintManager();

  public static HintManager getInstance() {
    return INSTANCE;
  }

  public void showErrorHint(Editor editor, String text) {
    standin.host.StandInUser.shows("error hint", null, text);
  }
}
