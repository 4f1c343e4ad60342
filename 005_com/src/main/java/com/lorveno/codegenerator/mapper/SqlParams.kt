package com.lorveno.codegenerator.mapper

/** The if/when tests to render (test → on) and the text replacements applied after rendering. */
class SqlParams {
    var conditionFlags: MutableMap<String, Boolean> = LinkedHashMap()
    var replacements: MutableMap<String, String> = LinkedHashMap()
}
