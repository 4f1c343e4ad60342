package com.lorveno.codegenerator.model;

/** Where a class context's columns come from; the mapper generator tests for {@link #FROMMETHOD}. */
public enum ColumnSource {
    /**
     * Any constant added later counts as not FROMMETHOD in the mapper generator's test.
     */
    FROMMETHOD
}
