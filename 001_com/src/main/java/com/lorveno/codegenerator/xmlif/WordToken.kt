package com.lorveno.codegenerator.xmlif

/**
 * A word of the SQL text before a `#{}` parameter: its text and its start/end offsets in that text
 * (end exclusive).
 */
class WordToken {
    var text: String? = null
    var start: Int = 0
    var end: Int = 0
}
