/*
 * Element type always bound to ColorSettingNames.LANGUAGE; the string passed to the constructor
 * becomes the platform debug name.
 */
package com.intellij.lang.param;

import com.intellij.lang.parsing.ColorSettingNames;
import com.intellij.psi.tree.IElementType;

public class ExpressionElementType extends IElementType
{
  public ExpressionElementType(String language) {
    super(language, ColorSettingNames.LANGUAGE);
  }
}
