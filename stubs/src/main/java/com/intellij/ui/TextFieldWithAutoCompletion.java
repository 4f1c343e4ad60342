// Stand-in for the IDE's com.intellij.ui.TextFieldWithAutoCompletion (not in the kotlin-compiler jar):
// a one-line text field; the variants it would offer are kept, no popup is shown.
package com.intellij.ui;

import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.Collection;

public class TextFieldWithAutoCompletion<T> extends EditorTextField {
    private final Collection<T> variants;
    private String text;

    public TextFieldWithAutoCompletion(Project project, Collection<T> variants, boolean showCompletionHint, String text) {
        super(new DocumentImpl(text == null ? "" : text), project, null);
        this.variants = new ArrayList<>(variants);
        this.text = text == null ? "" : text;
    }

    public static TextFieldWithAutoCompletion<String> create(Project project, Collection<String> variants,
                                                             boolean showCompletionHint, String text) {
        return new TextFieldWithAutoCompletion<>(project, variants, showCompletionHint, text);
    }

    /**
     * The text is kept apart from the document, which keeps the first text, while the IDE's field
     * reads and writes its document.
     */
    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setVariants(Collection<T> variants) {
        this.variants.clear();
        this.variants.addAll(variants);
    }
}
