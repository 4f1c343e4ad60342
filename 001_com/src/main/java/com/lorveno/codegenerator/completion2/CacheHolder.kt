/*
 * Holds two mutable hash maps keyed by string: one holds boolean flags and the other holds string
 * values.
 */
package com.lorveno.codegenerator.completion2

import com.google.common.collect.Maps

class CacheHolder {

    var flags: MutableMap<String, Boolean> = Maps.newHashMap<String,Boolean>()
    var values: MutableMap<String, String> = Maps.newHashMap<String, String>()
}
