/*
 * Builds a map from each column spec's field name to the column definitions that the type mapper
 * for the given database returns for that spec's field type.
 */
package com.lorveno.codegenerator.table;

import com.lorveno.codegenerator.database.ColumnTypeRegistry;
import com.lorveno.codegenerator.table.model.ColumnDef;
import com.lorveno.codegenerator.table.model.ColumnSpec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableMapper {
    static Map<String, List<ColumnDef>> buildTableMap(List<ColumnSpec> columns, String dbType) {
        Map<String,List<ColumnDef>> map = new HashMap<>();
        for (ColumnSpec column : columns) {
            // A repeated field name overwrites the earlier entry, so the last spec with that name
            // wins.
            map.put(column.getFieldName(),ColumnTypeRegistry.forDatabase(dbType).getTypeMapper().getColumnTypes(column.getFieldType()));
        }
        return map;
    }
}
