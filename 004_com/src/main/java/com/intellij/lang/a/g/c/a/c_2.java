/*
 * Declares the extension contract that a_2 walks: each registered c_2 gets an element, its file
 * and a processor of b, and returns a boolean that a_2 uses to decide whether to go on. A static
 * flag, set false at class load, is shared with b, whose constructor flips it and whose argument
 * checks read it through isUninitialized.
 */
package com.intellij.lang.a.g.c.a;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public abstract class c_2 {

	@NonNls
  public static final ExtensionPointName<c_2> EXTENSION_POINT_NAME;

  private static boolean initialized;

  public abstract boolean process(@NotNull PsiElement element, @NotNull PsiFile file, @NotNull Processor<b> processor);

  public static boolean isUninitialized()
  {
    return getInitialized() != true;
  }

  public static void setInitialized(boolean value)
  {
    initialized = value;
  }

  public static boolean getInitialized()
  {
    return initialized;
  }
  static {
    setInitialized(false);
    // decodes the extension point name
    char[] chars = "".toCharArray();
    for (int k = 0; k < chars.length; k++) {
      int mask;
      switch (k % 7) {
      case 0:
        mask = 87;
        break;
      case 1:
        mask = 101;
        break;
      case 2:
        mask = 24;
        break;
      case 3:
        mask = 1;
        break;
      case 4:
        mask = 54;
        break;
      case 5:
        mask = 83;
        break;
      default:
        mask = 7;
        break;
      }
      // Each char is XORed with 34 ^ mask, where the mask cycles over seven values by position mod
      // 7.
      chars[k] = (char) (chars[k] ^ (34 ^ mask));
    }
    String name = new String(chars).intern();

    EXTENSION_POINT_NAME =  ExtensionPointName.create(name);
  }
}
