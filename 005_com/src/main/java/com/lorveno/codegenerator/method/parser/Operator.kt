package com.lorveno.codegenerator.method.parser

/**
 * The operators a property of a method name's condition may end with, e.g. "AgeGreaterThan" or
 * "NameLike"; a property without one is compared with "=". keywords are lower-case, as the name is
 * matched lower-cased; paramCount is the number of values the condition takes.
 */
enum class Operator(val paramCount: Int, vararg val keywords: String) {
    EQUALS(1),
    NOT(1, "not", "isnot"),
    GREATER_THAN(1, "greaterthan", "after"),
    GREATER_THAN_EQUAL(1, "greaterthanequal"),
    LESS_THAN(1, "lessthan", "before"),
    LESS_THAN_EQUAL(1, "lessthanequal"),
    BETWEEN(2, "between"),
    IS_NULL(0, "isnull", "null"),
    IS_NOT_NULL(0, "isnotnull", "notnull"),
    LIKE(1, "like"),
    NOT_LIKE(1, "notlike"),
    STARTING_WITH(1, "startingwith", "startwith"),
    ENDING_WITH(1, "endingwith", "endwith"),
    CONTAINING(1, "containing", "contains"),
    IN(1, "in"),
    NOT_IN(1, "notin"),
    TRUE(0, "true", "istrue"),
    FALSE(0, "false", "isfalse");

    companion object {
        /** Every keyword with its operator, longest first, so "greaterthanequal" wins over "greaterthan". */
        val byKeyword: List<Pair<String, Operator>> = values()
                .flatMap { op -> op.keywords.map { it to op } }
                .sortedByDescending { it.first.length }
    }
}
