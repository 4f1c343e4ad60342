/*
 * A text field with package-name autocompletion and a browse button, used to enter a package name.
 * Reading and writing the text goes to the inner field, and the completion list starts empty until
 * setAutoCompletionItems supplies entries.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComponentWithBrowseButton;
import com.intellij.ui.TextAccessor;
import com.intellij.ui.TextFieldWithAutoCompletion;

import java.util.Collection;
import java.util.Collections;

/**
 *
 * 存储类的包名称
 */
public class PackageChooserField extends ComponentWithBrowseButton<TextFieldWithAutoCompletion<String>> implements TextAccessor {


  public PackageChooserField(Project project) {
    super(TextFieldWithAutoCompletion.create(project, Collections.emptyList(), true, null), null);

  }

  @Override
  public String getText() {
    return getChildComponent().getText();
  }

  /**
   * Replaces the completion variants with the given items.
   */
  public void setAutoCompletionItems(Collection<String> items) {
    getChildComponent().setVariants(items);
  }

  @Override
  public void setText(String text) {
    getChildComponent().setText(text);
  }


}
