package com.lorveno.codegenerator.placeholder;

/**
 * Supplies the replacement text for a placeholder name; the renderer appends whatever is returned.
 */
public interface StringResolver {
    String resolve(String variableName);
}
