package com.lorveno.codegenerator.util.model.column;

/** A column chosen in the result-class dialog; the dialog's list of them is never filled. */
public class ColumnItem {
}
