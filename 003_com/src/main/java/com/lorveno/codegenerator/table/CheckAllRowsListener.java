/*
 * Mirrors the select-all checkbox of a CheckTablePanel into column 6 of the panel's model, for
 * every row whose column 5 is false. When ColumnInfo2.isDisabled() returns true, the handler
 * writes no cell. Column 5 therefore works as a per-row lock on column 6.
 */
package com.lorveno.codegenerator.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import kotlin.TypeCastException;

class CheckAllRowsListener implements ActionListener {

    final CheckTablePanel panel;

    CheckAllRowsListener(CheckTablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Read once per event; when true, control jumps to the second loop, which breaks before
        // any setValueAt call.
        boolean disabled = ColumnInfo2.isDisabled();
        int rowCount = this.panel.model.getRowCount();

        int row;
        label: {
            int selected;
            try {
                selected = this.panel.selectAll.isSelected() ? 1 : 0;
            } catch (TypeCastException e) {
                throw passException(e);
            }

            if (disabled) {
                row = selected;
                break label;
            }

            if (selected != 0) {
                // rows whose column 5 is set are left untouched
                row = 0;
                while (row < rowCount) {
                    // Each row's column 5 must hold a non-null Boolean, because the value is cast
                    // and then unboxed.
                    Boolean locked = (Boolean) this.panel.model.getValueAt(row, 5);

                    try {
                        if (!locked) {
                            this.panel.model.setValueAt(true, row, 6);
                        }
                    } catch (TypeCastException e) {
                        throw passException(e);
                    }

                    ++row;
                }
                return;
            }

            // Checkbox cleared: with three rows where only row 1 has column 5 true, rows 0 and 2
            // get false in column 6.
            row = 0;
        }

        while (row < rowCount) {
            Boolean locked = (Boolean) this.panel.model.getValueAt(row, 5);
            if (disabled) {
                break;
            }

            try {
                if (!locked) {
                    this.panel.model.setValueAt(false, row, 6);
                }
            } catch (TypeCastException e) {
                throw passException(e);
            }

            ++row;
        }
    }

    private static TypeCastException passException(TypeCastException e) {
        return e;
    }
}
