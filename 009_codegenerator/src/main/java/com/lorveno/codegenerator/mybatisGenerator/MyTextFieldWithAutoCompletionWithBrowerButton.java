/*
 * Combines an auto-completing text field with a browse button and exposes the field's text through
 * TextAccessor. Suggestions start empty and are set later through setAutoCompletionItems.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComponentWithBrowseButton;
import com.intellij.ui.TextAccessor;
import com.intellij.ui.TextFieldWithAutoCompletion;

import java.util.Collection;
import java.util.Collections;

public class MyTextFieldWithAutoCompletionWithBrowerButton extends
    ComponentWithBrowseButton<TextFieldWithAutoCompletion<String>> implements TextAccessor
{
    public MyTextFieldWithAutoCompletionWithBrowerButton(Project project)
    {
        // The null second argument means this constructor attaches no browse-button listener.
        super(TextFieldWithAutoCompletion.create(project, Collections.<String>emptyList(), true, null), null);
    }

    @Override
    public String getText()
    {
        return getChildComponent().getText();
    }

    public void setAutoCompletionItems(Collection<String> items)
    {
        // setVariants swaps in the given collection as the new suggestions.
        getChildComponent().setVariants(items);
    }

    @Override
    public void setText(String text)
    {
        getChildComponent().setText(text);
    }
}
