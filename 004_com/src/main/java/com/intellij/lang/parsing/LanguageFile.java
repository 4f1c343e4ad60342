/*
 * Root PSI node of an expression-language file, bound to the OGNL language.
 */
package com.intellij.lang.parsing;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;

import org.jetbrains.annotations.NotNull;

// PSI file of the expression language.
public class LanguageFile extends PsiFileBase {
  public LanguageFile(@NotNull FileViewProvider viewProvider) {
    super(viewProvider, ColorSettingNames.LANGUAGE);
  }

  /**
   * This always returns the one shared FileTypeConstants instance.
   */
  @NotNull
  public FileType getFileType() {
    return FileTypeConstants.INSTANCE;
  }
}
