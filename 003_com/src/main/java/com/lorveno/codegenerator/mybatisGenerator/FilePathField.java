/*
 * A text field with auto-completion and a browse button, whose text is stored and read back with
 * every backslash turned into a forward slash. Completion variants start as an empty list and are
 * replaced as a whole through setCompletionVariants.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.myconfigurable.DomainObject;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComponentWithBrowseButton;
import com.intellij.ui.TextAccessor;
import com.intellij.ui.TextFieldWithAutoCompletion;

import java.util.Collection;
import java.util.Collections;

public class FilePathField extends ComponentWithBrowseButton<TextFieldWithAutoCompletion<String>> implements TextAccessor {
    public FilePathField(Project project) {
        super(TextFieldWithAutoCompletion.create(project, Collections.emptyList(), true, null), null);
    }

    public String getText() {
        // Reading normalizes again, so text typed by hand as a\b\c comes back as a/b/c.
        return ((TextFieldWithAutoCompletion) getChildComponent()).getText().replace("\\", "/");
    }

    public void setCompletionVariants(Collection<String> variants) {
        ((TextFieldWithAutoCompletion) getChildComponent()).setVariants(variants);
    }

    public void setText(String str) {
        // The text is set only when DomainObject has no marker and the argument is non-null. In
        // every other case the field is cleared to null.
        if (DomainObject.getMarker() == null && str != null) {
            ((TextFieldWithAutoCompletion) getChildComponent()).setText(str.replace("\\", "/"));
            return;
        }
        ((TextFieldWithAutoCompletion) getChildComponent()).setText(null);
    }
}
