package com.lorveno.codegenerator.mybatisGenerator;

/**
 * A column-name-to-property-name rule the user writes in ConverterInputDialog; the dialog compiles it and
 * ColumnPropertyAction applies it to every column of the table.
 */
public interface PropertyNameConverter {
    /**
     * Called once per column; the result becomes that column's property name.
     */
    String convertColumnNameToPropertyName(String columnName);
}
