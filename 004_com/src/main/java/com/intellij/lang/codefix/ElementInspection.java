/*
 * Reports problems through a local inspection whose per-file visitor is an OperationVisitor given
 * this tool and the problem holder, so element checks happen there. Its display name, group name
 * and description come from a string table that the static initializer builds once at class load.
 */
package com.intellij.lang.codefix;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ElementInspection extends LocalInspectionTool {

  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly, @NotNull final LocalInspectionToolSession session) {
    // A new visitor is made on each call; the on-the-fly flag and session are not passed on.
    OperationVisitor visitor = new OperationVisitor(this, holder);
    return visitor;
  }

  // inspection configuration
  public boolean isEnabledByDefault() {
    return true;
  }

  @Nls
  @NotNull
  public String getDisplayName() {
    return messages[9];
  }

  @Nls
  @NotNull
  public String getGroupDisplayName() {
    return messages[0];
  }

  @Nullable
  public String getStaticDescription() {
    return messages[8];
  }

  private static final String[] messages;

  // decodes the string table in two parts, each with its own key
  static {
    // Eleven slots; the getters read entries 0, 8 and 9.
    String[] strings = new String[11];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int chunkLength = '\u0016';
    int pos = -1;
    int key = 10;
    boolean secondPart = false;
    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      for (int j = 0; j < chars.length; j++) {
        int mask;
        switch (j % 7) {
          case 0:
            mask = 32;
            break;
          case 1:
            mask = 74;
            break;
          case 2:
            mask = 90;
            break;
          case 3:
            mask = 63;
            break;
          case 4:
            mask = 27;
            break;
          case 5:
            mask = 40;
            break;
          default:
            mask = 76;
            break;
        }
        // The mask cycles by position mod 7 and is combined with the part's key, e.g. j = 8 gives
        // mask 74, so the char is XORed with 10 ^ 74 = 64.
        chars[j] = (char) (chars[j] ^ (key ^ mask));
      }
      strings[count++] = new String(chars).intern();
      if ((pos += chunkLength) < dataLength) {
        chunkLength = data.charAt(pos);
        continue;
      }
      if (secondPart) {
        break;
      }
      data = "";
      dataLength = data.length();
      chunkLength = '!';
      pos = -1;
      key = 100;
      secondPart = true;
    }
    messages = strings;
  }
}
