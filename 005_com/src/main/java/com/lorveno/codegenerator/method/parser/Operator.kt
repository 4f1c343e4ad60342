package com.lorveno.codegenerator.method.parser

/**
 * The operators a property of a method name's condition may end with, e.g. "AgeGreaterThan" or
 * "NameLike"; a property without one is compared with "=". The name is matched against the keywords
 * lower-cased; paramCount is the number of values the condition takes.
 */
enum class Operator(val paramCount: Int, vararg val keywords: String) {
    /**
     * EQUALS has no keyword: it applies when no keyword follows the property.
     */
    EQUALS(1),
    /**
     * "not" also starts "notLike", "notIn" and "notNull". The longer keywords are tried first, and
     * "not" remains as a fallback.
     */
    NOT(1, "not", "isNot"),
    GREATER_THAN(1, "greaterThan", "after"),
    GREATER_THAN_EQUAL(1, "greaterThanEqual"),
    LESS_THAN(1, "lessThan", "before"),
    LESS_THAN_EQUAL(1, "lessThanEqual"),
    BETWEEN(2, "between"),
    /**
     * IS_NULL, IS_NOT_NULL, TRUE and FALSE take no value, so they add no parameter.
     */
    IS_NULL(0, "isNull", "null"),
    IS_NOT_NULL(0, "isNotNull", "notNull"),
    LIKE(1, "like"),
    NOT_LIKE(1, "notLike"),
    STARTING_WITH(1, "startingWith", "startWith"),
    ENDING_WITH(1, "endingWith", "endWith"),
    CONTAINING(1, "containing", "contains"),
    /**
     * IN and NOT_IN take one value, a list.
     */
    IN(1, "in"),
    NOT_IN(1, "notIn"),
    TRUE(0, "true", "isTrue"),
    FALSE(0, "false", "isFalse");

    companion object {
        /** Every lower-cased keyword with its operator, longest first, so "greaterthanequal" wins over "greaterthan". */
        val byKeyword: List<Pair<String, Operator>> = values()
                .flatMap { op -> op.keywords.map { it.lowercase() to op } }
                .sortedByDescending { it.first.length }
    }
}
