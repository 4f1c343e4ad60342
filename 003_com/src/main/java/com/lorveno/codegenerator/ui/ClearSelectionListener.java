/*
 * Resets the preview dialog's field choices. When isModalMode returns false, it unticks each
 * checkbox in the dialog, records each field name as false in the dialog's selectedFields map, and
 * then refreshes the preview so the shown query matches the cleared selection.
 */
package com.lorveno.codegenerator.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JCheckBox;

class ClearSelectionListener implements ActionListener {
	final QueryPreviewDialog dialog;

	ClearSelectionListener(QueryPreviewDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean isModal = QueryPreviewDialog.isModalMode();
		Iterator iterator = this.dialog.checkBoxes.iterator();

		while (true) {
			if (iterator.hasNext()) {
				JCheckBox checkBox = (JCheckBox) iterator.next();
				checkBox.setSelected(false);
				if (isModal) {
					break;
				}
				continue;
			}
			iterator = this.dialog.fieldNames.iterator();
			break;
		}

		while (iterator.hasNext()) {
			String fieldName = (String) iterator.next();
			this.dialog.selectedFields.put(fieldName, false);
			if (isModal) {
				return;
			}
		}

		this.dialog.refreshPreview();
	}
}
