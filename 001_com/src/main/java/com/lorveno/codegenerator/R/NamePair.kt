/*
 * Mutable holder for two optional strings, both null until set.
 */
package com.lorveno.codegenerator.R

class NamePair {
    var first : String? = null
    var second : String? = null
}
