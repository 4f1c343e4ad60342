/*
 * Static helpers that name and type aggregate result columns for
 * CreateResultClassDialog.buildRows.
 */
package com.lorveno.codegenerator.codegen;

import com.lorveno.codegenerator.querymodel.config.ColumnRef;

import java.util.Map;

public class ColumnTypes {

    /**
     * Joins key and label with no separator, so key "max" and label "age" give "maxage".
     */
    public static String combineColumnParts(ColumnRef column) {
        return column.getKey() + column.getLabel();

    }

    /**
     * max and min reuse the label's type from types, avg and sum become BigDecimal, and any other
     * key gives null. Key must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    public static String aggregateType(Map<String, String> types, String key, String label) {
        switch (key){
            case "max":
            case "min":
                return types.get(label);
            case "avg":
            case "sum":
                return JavaTypes.BIG_DECIMAL;
            default:
                return null;
        }
    }
}
