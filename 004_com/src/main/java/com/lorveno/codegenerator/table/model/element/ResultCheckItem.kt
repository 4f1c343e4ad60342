/*
 * Pairs a Swing checkbox with a result item; both start null.
 */
package com.lorveno.codegenerator.table.model.element

import javax.swing.JCheckBox

class ResultCheckItem {
    var checkBox: JCheckBox? = null
    var resultItem: ResultItem? = null
}
