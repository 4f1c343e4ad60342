package com.lorveno.codegenerator.mapper

/** What kind of several-valued type a parameter has: an array, a Collection, a List. */
class CollectionTypeInfo {
    /**
     * All flags start false; the caller sets each one on its own.
     */
    var isMultiValue = false
    var isArray = false
    var isCollection = false
    var isList = false
}
