package com.lorveno.codegenerator.view.completion

/**
 * A completion item that sorts before the others; its name is the lookup text.
 */
class HighPriorityLookupItem(private val name: String) {
    /**
     * The name alone is the lookup text; nothing in it marks the priority.
     */
    override fun toString(): String = name
}
