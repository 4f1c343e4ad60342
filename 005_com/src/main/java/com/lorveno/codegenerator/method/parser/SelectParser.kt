package com.lorveno.codegenerator.method.parser

import com.lorveno.codegenerator.annotation.AnnotationRegistry

/**
 * find/select/query/get names: a head of Distinct, First or One, All or AllExcept and the columns
 * to select (none: every column), e.g. findFirstNameAndAgeByIdOrderByAgeDesc.
 */
class SelectParser(methodName: String, fields: List<String>) : BaseParser(methodName, fields, AnnotationRegistry.selectKeywords) {

    /**
     * Order of the head: Distinct, then First/One, then the columns, then AllExcept or All.
     */
    override fun parseHead(pos: Int): Int {
        var next = pos
        if (methodName.startsWith("distinct", next)) {
            conditions.distinct = true
            next += 8
        }
        // a property that starts with the keyword (firstName) is read as the property, longest first
        if (methodName.startsWith("first", next) && propertiesAt(next).isEmpty()) {
            conditions.single = true
            next += 5
        } else if (methodName.startsWith("one", next) && propertiesAt(next).isEmpty()) {
            conditions.single = true
            next += 3
        }
        // Columns are tried before "all", so a property starting with "all" is read as that
        // property.
        val columnsEnd = parseColumns(next)
        if (columnsEnd >= 0) {
            return columnsEnd
        }
        // "allexcept" must be checked before "all", which it starts with.
        if (methodName.startsWith("allexcept", next)) {
            conditions.except = true
            return parseColumns(next + 9)
        }
        if (methodName.startsWith("all", next)) {
            next += 3
        }
        // No columns: every column is selected, and By or OrderBy must start here.
        return next
    }
}
