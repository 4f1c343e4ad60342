/*
 * Holds two independent optional strings, both null until set.
 */
package com.lorveno.codegenerator.model

class NullableStringPair {
    var firstValue: String? = null
    var secondValue: String? = null
}
