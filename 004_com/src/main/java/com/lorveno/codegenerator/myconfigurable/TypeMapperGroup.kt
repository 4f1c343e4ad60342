package com.lorveno.codegenerator.myconfigurable

/**
 * A named list of [TypeMapper] rules; the profile keeps one map of groups by name.
 */
class TypeMapperGroup {
    var name: String? = null
    /**
     * Starts empty; rules keep the order in which they were added.
     */
    var elementList: MutableList<TypeMapper> = ArrayList()
}
