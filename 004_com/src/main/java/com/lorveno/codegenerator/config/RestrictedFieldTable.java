/*
 * FieldTable that also keeps a FieldTableOwner and blocks editing of column 5, on top of the base
 * table's read-only column 0.
 */
package com.lorveno.codegenerator.config;

import com.lorveno.codegenerator.config.model.FieldInfo;

import java.util.List;

class RestrictedFieldTable extends FieldTable {

    final FieldTableOwner owner;

    RestrictedFieldTable(final FieldTableOwner tableOwner, final List<FieldInfo> fieldInfos) {
        super(fieldInfos);
        owner = tableOwner;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return super.isCellEditable(row, column) && column != COLUMN_INDEX_5;
    }
}
