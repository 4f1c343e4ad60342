package com.lorveno.codegenerator.placeholder;

/**
 * Supplies the replacement text for a placeholder name; for a null the renderer keeps the placeholder as written.
 */
public interface StringResolver {
    String resolve(String variableName);
}
