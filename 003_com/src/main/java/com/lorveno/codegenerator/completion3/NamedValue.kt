/*
 * Holds a mutable, non-null pair of name and value strings.
 */
package com.lorveno.codegenerator.completion3

class NamedValue {

    var name: String = ""
    var value: String = ""
}
