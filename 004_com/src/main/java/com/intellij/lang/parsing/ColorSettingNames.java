package com.intellij.lang.parsing;

import com.intellij.lang.Language;

// The test="…" expression language of mapper XML (OGNL), which its file type, parser and colour page name.
public final class ColorSettingNames extends Language {
  /**
   * One instance; languages are compared by identity.
   */
  public static final ColorSettingNames LANGUAGE = new ColorSettingNames();

  private ColorSettingNames() {
    // A language id must be unique, so a second language named "OGNL" cannot be created.
    super("OGNL");
  }

  @Override
  public String getDisplayName() {
    return "OGNL";
  }
}
