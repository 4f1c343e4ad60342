// Stand-in for the IDE's com.intellij.util.textCompletion.TextFieldWithCompletion (not in the kotlin-compiler jar):
// a one-line text field; the completion provider is kept, no popup is shown.
package com.intellij.util.textCompletion;

import com.intellij.openapi.project.Project;
import com.intellij.ui.EditorTextField;
import com.intellij.util.TextFieldCompletionProvider;

public class TextFieldWithCompletion extends EditorTextField {
    private final TextFieldCompletionProvider provider;
    private String text;

    /**
     * Ignores oneLineMode and both popup flags, which the IDE's field applies.
     */
    public TextFieldWithCompletion(Project project, TextFieldCompletionProvider provider, String value, boolean oneLineMode,
                                   boolean autoPopup, boolean forceAutoPopup) {
        super((com.intellij.openapi.editor.Document) null, project, null);
        this.provider = provider;
        this.text = value == null ? "" : value;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text == null ? "" : text;
    }
}
