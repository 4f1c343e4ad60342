package com.lorveno.codegenerator.dom.model;

/**
 * Uses the GroupTwo content model and declares nothing of its own.
 */
public interface Delete extends GroupTwo {
}
