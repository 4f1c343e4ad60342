/*
 * Pairs a Swing checkbox with an SQL item; both start null.
 */
package com.lorveno.codegenerator.table.model.element

import javax.swing.JCheckBox

class SqlCheckItem {
    var checkBox: JCheckBox? = null
    var sqlItem: SqlItem? = null
}
