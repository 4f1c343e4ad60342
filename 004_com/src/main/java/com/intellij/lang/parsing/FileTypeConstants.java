package com.intellij.lang.parsing;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

// File type of the expression language; its files are made from text by the quick fixes.
public final class FileTypeConstants extends LanguageFileType {
  public static final FileTypeConstants INSTANCE = new FileTypeConstants();
  /**
   * FILE_TYPE and DU are the same object as INSTANCE.
   */
  public static final FileTypeConstants FILE_TYPE = INSTANCE;
  public static final FileTypeConstants DU = INSTANCE;

  private FileTypeConstants() {
    super(ColorSettingNames.LANGUAGE);
  }

  /**
   * The name is the file type's id, under which the IDE keeps its settings; changing it loses
   * them.
   */
  public String getName() {
    return "OGNL";
  }

  public String getDescription() {
    return "OGNL expression";
  }

  public String getDefaultExtension() {
    return "ognl";
  }

  public Icon getIcon() {
    return null;
  }
}
