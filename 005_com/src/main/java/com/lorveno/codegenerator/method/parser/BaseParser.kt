package com.lorveno.codegenerator.method.parser

/**
 * Reads a lower-cased mapper method name against the model's properties: after the operation's
 * prefix a head (what the subclass reads: columns, Distinct, First …), then "By" conditions joined
 * by And/Or, each a property with an optional operator, then "OrderBy" properties with Asc/Desc and
 * a final "WithPage". Properties match the longest first; where a match leaves the rest unreadable
 * the shorter ones are tried.
 */
abstract class BaseParser(protected val methodName: String, fields: List<String>, private val prefixes: Collection<String>) {

    /** The properties by their lower-cased names, longest first. */
    private val properties: List<Pair<String, String>> = fields.map { it.lowercase() to it }.sortedByDescending { it.first.length }

    protected val conditions = MethodConditions()
    protected val columns: MutableList<String> = ArrayList()

    /** The furthest point of the name any rule reached: where an unreadable name stops being readable. */
    private var furthest = 0

    fun parse(): ParseResult {
        // The longest matching prefix wins, so a short keyword never cuts into a longer one. When
        // nothing matches, reading starts at position 0.
        val prefix = prefixes.sortedByDescending { it.length }.firstOrNull { methodName.startsWith(it) } ?: ""
        val start = parseHead(prefix.length)
        // A failed head or tail marks the rest of the name as unread. That rest starts where
        // reading got furthest, but never inside the prefix.
        if (start < 0 || !parseTail(start)) {
            conditions.unparsed = methodName.substring(maxOf(furthest, prefix.length))
        }
        return ParseResult(columns, conditions)
    }

    /** Reads what stands between the prefix and By/OrderBy; returns where the rest starts, or -1. */
    protected open fun parseHead(pos: Int): Int = pos

    /** The properties whose names start the text at pos, longest first. */
    protected fun propertiesAt(pos: Int): List<String> {
        // Each property lookup moves the furthest mark, so the unread part starts where no
        // property matched.
        furthest = maxOf(furthest, pos)
        return properties.filter { methodName.startsWith(it.first, pos) }.map { it.second }
    }

    private fun parseTail(pos: Int): Boolean {
        // "ByAll" means no conditions, but only when an order or the end follows. Otherwise the
        // name is read as By conditions, since a property may start with "all".
        if (methodName.startsWith("byall", pos) && parseOrder(pos + 5)) {
            return true
        }
        if (methodName.startsWith("by", pos)) {
            return parseConditions(pos + 2, "and")
        }
        return parseOrder(pos)
    }

    /**
     * Backtracking: each property is tried longest first, and for each one every operator keyword
     * that follows, then plain equals. A condition that leaves the rest unreadable is removed
     * before the next try.
     */
    private fun parseConditions(pos: Int, connector: String): Boolean {
        for (property in propertiesAt(pos)) {
            val afterProperty = pos + property.length
            val candidates = Operator.byKeyword.filter { methodName.startsWith(it.first, afterProperty) }
                    .map { afterProperty + it.first.length to it.second } + (afterProperty to Operator.EQUALS)
            for ((next, operator) in candidates) {
                conditions.items.add(Condition(property, operator, connector))
                if (parseAfterCondition(next)) {
                    return true
                }
                conditions.items.removeAt(conditions.items.size - 1)
            }
        }
        return false
    }

    private fun parseAfterCondition(pos: Int): Boolean {
        if (parseOrder(pos)) {
            return true
        }
        // Each further condition keeps the "and" or "or" that joined it.
        if (methodName.startsWith("and", pos) && parseConditions(pos + 3, "and")) {
            return true
        }
        return methodName.startsWith("or", pos) && parseConditions(pos + 2, "or")
    }

    private fun parseOrder(pos: Int): Boolean {
        if (methodName.startsWith("orderby", pos)) {
            return parseOrderItems(pos + 7)
        }
        return parseEnd(pos)
    }

    private fun parseOrderItems(pos: Int): Boolean {
        for (property in propertiesAt(pos)) {
            var next = pos + property.length
            // "desc" is checked before "asc". Without either the item sorts ascending.
            val desc = methodName.startsWith("desc", next)
            if (desc) {
                next += 4
            } else if (methodName.startsWith("asc", next)) {
                next += 3
            }
            conditions.orderBy.add(OrderItem(property, desc))
            if ((methodName.startsWith("and", next) && parseOrderItems(next + 3)) || parseEnd(next)) {
                return true
            }
            conditions.orderBy.removeAt(conditions.orderBy.size - 1)
        }
        return false
    }

    private fun parseEnd(pos: Int): Boolean {
        furthest = maxOf(furthest, pos)
        // WithPage only counts as the very last word of the name.
        if (methodName.startsWith("withpage", pos) && pos + 8 == methodName.length) {
            conditions.withPage = true
            return true
        }
        return pos == methodName.length
    }

    /** Reads properties joined by "And" at pos into the columns; returns where they end, or -1. */
    protected fun parseColumns(pos: Int): Int {
        for (property in propertiesAt(pos)) {
            val next = pos + property.length
            columns.add(property)
            val end = if (methodName.startsWith("and", next)) parseColumns(next + 3) else next
            if (end >= 0) {
                return end
            }
            columns.removeAt(columns.size - 1)
        }
        return -1
    }
}
