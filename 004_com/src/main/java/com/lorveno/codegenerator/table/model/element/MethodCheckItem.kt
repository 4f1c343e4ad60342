/*
 * Pairs a Swing checkbox with a mapper item and its method options.
 */
package com.lorveno.codegenerator.table.model.element

import javax.swing.JCheckBox

class MethodCheckItem{
    var checkBox: JCheckBox? = null
    var xmlItem: XmlMapperItem? = null
    var methodOptions: MethodOptions? = null
}
