/*
 * Table model for a ColumnEditorDialog that keeps column 5 read-only in every row, unless
 * ColumnInfo2.isDisabled() is true.
 */
package com.lorveno.codegenerator.table;

import com.intellij.openapi.project.Project;

import java.util.List;

import kotlin.TypeCastException;

class RowTable extends BaseTableModel {

    final ColumnEditorDialog dialog;

    RowTable(ColumnEditorDialog dialog, List allRowList, Project project) {
        super(allRowList, project);
        this.dialog = dialog;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // When disabled, the base answer is returned unchanged; otherwise base true at column 6
        // gives true, and base false gives false at any column.
        boolean disabled = ColumnInfo2.isDisabled();
        int editable;
        try {
            editable = super.isCellEditable(row, column) ? 1 : 0;
            if (!disabled) {
                if (editable == 0) {
                    return false;
                }

                editable = column;
            }
        } catch (TypeCastException e) {
            throw passException(e);
        }

        if (disabled) {
            return editable != 0;
        }

        // column 5 is never editable
        return editable != 5;
    }

    private static TypeCastException passException(TypeCastException e) {
        return e;
    }
}
