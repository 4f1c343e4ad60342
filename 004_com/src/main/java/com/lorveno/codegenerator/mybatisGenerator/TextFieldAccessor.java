/*
 * Adapts TextFieldWithAutoCompletion to TextComponentAccessor. getText and setText delegate to
 * readText and writeText, which call the field's own getText and setText.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.ui.TextFieldWithAutoCompletion;

import org.jetbrains.annotations.NotNull;

class TextFieldAccessor implements TextComponentAccessor<TextFieldWithAutoCompletion<String>> {

    public String readText(TextFieldWithAutoCompletion component) {
        return component.getText();
    }

    public void writeText(TextFieldWithAutoCompletion component, @NotNull String s) {
        component.setText(s);
    }

    @Override
    public void setText(TextFieldWithAutoCompletion<String> value, @NotNull String var) {
        this.writeText(value, var);
    }

    @Override
    public String getText(TextFieldWithAutoCompletion<String> component) {
        return this.readText(component);
    }

    /**
     * Private, so outside this class an instance is made only through the marker constructor.
     */
    private TextFieldAccessor() {
    }

    /**
     * The ExclusiveCheckListener argument is ignored, so it may be null.
     */
    TextFieldAccessor(ExclusiveCheckListener marker) {
        this();
    }

}
