/*
 * Rewrites the text of a d element for IntelliJ's element manipulator contract.
 * handleContentChange delegates to replaceContent, which splices new content into the element
 * text, parses a wrapped snippet into a throwaway file, takes the matching d out of it and swaps
 * that into the tree. All instances share a static ConfigHolder array and a string table that the
 * static block fills. A null argument raises IllegalArgumentException with a message formatted
 * from that table.
 */
package com.intellij.lang.a.g.b;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.intellij.lang.parsing.c_2;
import com.intellij.lang.param.d;
import com.intellij.lang.param.m;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.AbstractElementManipulator;
import com.intellij.psi.PsiFileFactory;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public class a extends AbstractElementManipulator<d> {
  private static ConfigHolder[] settings;

  public d replaceContent(@NotNull d literalElement, @NotNull TextRange range, String newContent) throws IncorrectOperationException {
    final ConfigHolder[] currentSettings = getSettings();
    if (literalElement == null) {
      throwIllegalArgument(0);
    }
    if (range == null) {
      throwIllegalArgument(1);
    }
    // TextRange.replace swaps only the characters inside the range and keeps the rest of the
    // element text.
    String replaced = range.replace(literalElement.getText(), newContent);
    // The replaced text is wrapped between two table strings and parsed with c_2.DU as the second
    // argument, and the file's second child is cast to m; fewer than two children or another type
    // makes this throw.
    final m param = (m) PsiFileFactory.getInstance(literalElement.getProject())
        .createFileFromText(messages[2], c_2.DU, messages[5] + replaced + messages[1] + "").getChildren()[1];
    final d paramInner = param.kz();
    assert paramInner != null;

    // PSI replace returns the element now in the tree, which may differ from paramInner, so the
    // caller gets that value.
    final d paramLiteral = (d) literalElement.replace(paramInner);
    // The static block sets settings to a one-element array, so this branch runs only after
    // setSettings(null).
    if (currentSettings == null) {
      ConfigHolder.setInstances(new ConfigHolder[4]);
    }
    return paramLiteral;
  }
  private static final String[] messages;

  private static void throwIllegalArgument(int index)
  {
    ConfigHolder[] currentSettings = getSettings();

    Object[] args = new Object[3];
    // Index 1 picks messages[7]; any other index picks messages[3] and falls through to
    // messages[7] only when settings is null.
    switch (index) {
    default:
      args[0] = messages[3];
      if (currentSettings != null) break; case 1:
      args[0] = messages[7];
    }

    args[1] = messages[0];
    args[2] = messages[4];
    String str = String.format(messages[6], args);

    throw new IllegalArgumentException(str);
  }

  @Override
  public d handleContentChange(@NotNull d element, @NotNull TextRange range, String newContent) throws IncorrectOperationException {
    return replaceContent(element, range, newContent);
  }

  public static ConfigHolder[] getSettings()
  {
    return settings;
  }

  public static void setSettings(ConfigHolder[] newSettings)
  {
    settings = newSettings;
  }

  private static IncorrectOperationException wrapException(IncorrectOperationException e)
  {
    return e;
  }
  static {
    String[] strings = new String[8];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = 'O';
    setSettings(new ConfigHolder[1]);
    int pos = -1;
    int key = 35;
    boolean lastBlock = false;
    // decodes two blocks of length-prefixed chunks into the message table
    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      for (int k = 0; k < chars.length; k++) {
        int mask;
        switch (k % 7) {
        case 0:
          mask = 81;
          break;
        case 1:
          mask = 14;
          break;
        case 2:
          mask = 76;
          break;
        case 3:
          mask = 87;
          break;
        case 4:
          mask = 58;
          break;
        case 5:
          mask = 64;
          break;
        default:
          mask = 67;
          break;
        }
        // Each char is XORed with key ^ mask, where mask cycles over seven values by position mod
        // 7.
        chars[k] = (char) (chars[k] ^ (key ^ mask));
      }
      strings[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < dataLength) {
        chunkLength = data.charAt(pos);
        continue;
      }
      if (lastBlock) {
        break;
      }
      // After the first block ends, a second block is read with its own start length and key, and
      // then the loop stops.
      data = "";
      dataLength = "".length();
      chunkLength = '>';
      pos = -1;
      key = 23;
      lastBlock = true;
    }

    messages = strings;
  }
}
