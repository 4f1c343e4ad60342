/*
 * Mutable column description; every field starts empty, and annotations starts as an empty mutable
 * list.
 */
package com.lorveno.codegenerator.column

import com.google.common.collect.Lists

class ColumnInfo {
    var columnName:String = ""
    var propertyName = ""
    var type = ""
    var comment = ""
    var annotations = Lists.newArrayList<String>()

    constructor()
}
