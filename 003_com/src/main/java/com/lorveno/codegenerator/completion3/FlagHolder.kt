/*
 * Bundles four mutable boolean flags, each starting false, for callers to toggle.
 */
package com.lorveno.codegenerator.completion3

class FlagHolder {

    var enabled: Boolean = false
    var selected: Boolean = false
    var checked: Boolean = false
    var expanded: Boolean = false
}
