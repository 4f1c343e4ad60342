package com.lorveno.codegenerator.method.parser

/** count names: countBy…, or countDistinct<Property>By… to count the distinct values of a column. */
class CountParser(methodName: String, fields: List<String>) : BaseParser(methodName, fields, listOf("count")) {

    /**
     * countDistinct needs at least one property; without one the whole rest is unread.
     */
    override fun parseHead(pos: Int): Int {
        if (methodName.startsWith("distinct", pos)) {
            conditions.distinct = true
            return parseColumns(pos + 8)
        }
        return pos
    }
}
