package com.lorveno.codegenerator.method.parser

import com.lorveno.codegenerator.annotation.AnnotationRegistry

/**
 * update names: the properties to set joined by And, each may be Inc/Dec (raised or lowered by the
 * value), then By conditions, e.g. updateNameAndIncAgeById. updateBy… sets every other property
 * from the model.
 */
class UpdateParser(methodName: String, fields: List<String>) : BaseParser(methodName, fields, AnnotationRegistry.updateKeywords) {

    override fun parseHead(pos: Int): Int {
        // "By" starts the conditions only when no property begins with "by".
        if (methodName.startsWith("by", pos) && propertiesAt(pos).isEmpty()) {
            return pos
        }
        return parseSetColumns(pos)
    }

    private fun parseSetColumns(pos: Int): Int {
        var start = pos
        var sign: String? = null
        // Inc/Dec count as a prefix only when a property follows them. Otherwise the text may be a
        // property itself.
        if (methodName.startsWith("inc", pos) && propertiesAt(pos + 3).isNotEmpty()) {
            sign = "+"
            start += 3
        } else if (methodName.startsWith("dec", pos) && propertiesAt(pos + 3).isNotEmpty()) {
            sign = "-"
            start += 3
        }
        for (property in propertiesAt(start)) {
            val next = start + property.length
            columns.add(property)
            if (sign != null) {
                conditions.increments[property] = sign
            }
            val end = if (methodName.startsWith("and", next)) parseSetColumns(next + 3) else next
            if (end >= 0) {
                return end
            }
            columns.removeAt(columns.size - 1)
            // Undo the increment together with the column when this path fails.
            conditions.increments.remove(property)
        }
        // At the top with nothing read, the position is returned so the rest can be By conditions.
        // Inside an "And" chain, -1 makes the caller try a shorter property.
        return if (columns.isEmpty()) pos else -1
    }
}
