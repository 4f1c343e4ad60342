/*
 * Mutable holder for a name, description, enabled flag and options, starting empty, false or
 * freshly built.
 */
package com.lorveno.codegenerator.completion2

class ConfigState {
    var name: String = ""
    var description: String = ""
    var enabled: Boolean = false
    var options: FlagSet = FlagSet()
}
