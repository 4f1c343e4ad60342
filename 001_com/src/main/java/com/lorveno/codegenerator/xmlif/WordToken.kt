package com.lorveno.codegenerator.xmlif

/**
 * A word of the SQL text before a `#{}` parameter: its text and its start/end offsets in that text
 * (end exclusive).
 */
class WordToken {
    var text: String? = null
    /**
     * e.g. "where" at the start of the text gives start 0 and end 5.
     */
    var start: Int = 0
    var end: Int = 0

    /** Forgets the word once its offsets are taken (005 iftest.AddIfTestIntention2, which names it TokenSpan). */
    fun clear() {
        text = null
        start = 0
        end = 0
    }
}
