/*
 * Rewrites a literal expression by parsing a small file built from text around the literal, taking
 * the first ChildElement found in it and putting that in the literal's place. The literal is kept
 * from the constructor, and the fix names and text pieces come from a string table decoded once in
 * the static initializer.
 */
package com.intellij.lang.codefix;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.parsing.FileTypeConstants;
import com.intellij.lang.parsing.LanguageFile;
import com.intellij.lang.param.ChildElement;
import com.intellij.lang.param.LiteralExpression;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class ReplaceElementQuickFix implements LocalQuickFix {
  /**
   * applyFix works on this stored element, not on the element in the ProblemDescriptor.
   */
  private LiteralExpression myElement;

  public ReplaceElementQuickFix(final LiteralExpression element) {
    myElement = element;
  }

  @NotNull
  public String getFamilyName() {
    return messages[5];
  }

  @Override
  @NotNull
  public String getName() {
    return messages[4];
  }

  @Override
  public void applyFix(@NotNull final Project project, @NotNull final ProblemDescriptor descriptor) {
    // The parsed text is entry 1, then the literal's own text, then entry 9; entry 12 names the
    // file, which is parsed as FileTypeConstants.DU.
    String elementText = myElement.getText() + messages[9];
    final PsiFile psiFile = PsiFileFactory.getInstance(myElement.getProject())
      .createFileFromText(messages[12], FileTypeConstants.DU, messages[1] + elementText + "");
    // Only a LanguageFile is searched; any other file is passed on as null.
    final ChildElement replacement = PsiTreeUtil.findChildOfType(psiFile instanceof LanguageFile ? (LanguageFile)psiFile : null, ChildElement.class);
    myElement.replace(replacement);
  }

  private static final String[] messages;

  // decodes the string table in two parts, each with its own key
  static {
    // Thirteen slots, matching the highest entry read, 12.
    String[] strings = new String[13];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int chunkLength = '\r';
    int pos = -1;
    int key = 88;
    boolean secondPart = false;
    while (true) {
      pos++;
      // Same chunk layout as in ElementInspection: the first part starts with length 13 ('\r') and
      // key 88, the second restarts at length 8 ('\b') with key 78.
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      for (int j = 0; j < chars.length; j++) {
        int mask;
        switch (j % 7) {
          case 0:
            mask = 3;
            break;
          case 1:
            mask = 22;
            break;
          case 2:
            mask = 73;
            break;
          case 3:
            mask = 66;
            break;
          case 4:
            mask = 43;
            break;
          case 5:
            mask = 93;
            break;
          default:
            mask = 32;
            break;
        }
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
      chunkLength = '\b';
      pos = -1;
      key = 78;
      secondPart = true;
    }
    messages = strings;
  }
}
