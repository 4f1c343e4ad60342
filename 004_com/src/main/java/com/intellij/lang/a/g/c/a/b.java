package com.intellij.lang.a.g.c.a;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.light.LightVariableBuilder;

import org.jetbrains.annotations.NotNull;

public class b extends LightVariableBuilder {
  public b(@NotNull String name, @NotNull String type, @NotNull String origin, @NotNull PsiElement scope) {
    super(name, type, scope);
    boolean origFlag = c_2.getInitialized();
    if (name == null) {
      throwIllegalArgument(0);
    }
    if (type == null) {
      throwIllegalArgument(1);
    }
    if (origin == null) {
      throwIllegalArgument(2);
    }
    if (scope == null) {
      throwIllegalArgument(3);
    }
    setOriginInfo(origin);
    if (ConfigHolder.getInstances() !=null){
      c_2.setInitialized(!origFlag);
    }
  }
  private static final String[] messages;

  private static void throwIllegalArgument(int index)
  {
    boolean origFlag = c_2.isUninitialized();

    Object[] args = new Object[3];
    switch (index) {
    default:
      args[0] = messages[1];
      if (origFlag == true) break; case 1:
      args[0] = messages[0];
      if (origFlag == true) break; case 2:
      args[0] = messages[2];
       if (origFlag == true) break; case 3:
       args[0] = messages[5];
    }

    args[1] = messages[6];
    args[2] = messages[4];
    String str = String.format(messages[3], args);

    throw new IllegalArgumentException(str);
  }

  private static IllegalArgumentException wrapException(IllegalArgumentException e)
  {
    return e;
  }
  static {
    String[] strings = new String[7];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u0004';
    int pos = -1;
    int key = 107;
    boolean lastBlock = false;
    // decodes two blocks of length-prefixed chunks into the message table
    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      for (int k = 0; k < chars.length; k++) {
        int mask;
        switch (k % 7) {
        case 0:
          mask = 88;
          break;
        case 1:
          mask = 86;
          break;
        case 2:
          mask = 118;
          break;
        case 3:
          mask = 21;
          break;
        case 4:
          mask = 116;
          break;
        case 5:
          mask = 34;
          break;
        default:
          mask = 113;
          break;
        }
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
      data = "";
      dataLength = "".length();
      chunkLength = '\u0011';
      pos = -1;
      key = 51;
      lastBlock = true;
    }

    messages = strings;
  }
}
