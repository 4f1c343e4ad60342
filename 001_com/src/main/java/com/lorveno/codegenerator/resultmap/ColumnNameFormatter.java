package com.lorveno.codegenerator.resultmap;

import java.util.Map;

/**
 * A resultMap of a result class: its id and the column of each field, as the field is written and
 * lower-cased.
 */
public class ColumnNameFormatter {

    private String resultMapId;

    private Map<String, String> fieldToColumn;

    /**
     * Stored only; toFieldName reads fieldToColumn alone.
     */
    private Map<String, String> lowerFieldToColumn;

    public void setResultMapId(String resultMapId) {
        this.resultMapId = resultMapId;
    }

    public void setFieldToColumn(Map<String, String> fieldToColumn) {
        this.fieldToColumn = fieldToColumn;
    }

    public void setLowerFieldToColumn(Map<String, String> lowerFieldToColumn) {
        this.lowerFieldToColumn = lowerFieldToColumn;
    }

    /** The field this resultMap maps to the column (case-insensitive), or null when none does. */
    public String toFieldName(String column) {
        // fieldToColumn must be set before the first call. If two fields share one column, the
        // first in the map's iteration order wins.
        for (Map.Entry<String, String> entry : fieldToColumn.entrySet()) {
            // "USER_NAME" finds the field mapped to user_name, and a null column matches nothing.
            if (entry.getValue().equalsIgnoreCase(column)) {
                return entry.getKey();
            }
        }
        return null;
    }
}
