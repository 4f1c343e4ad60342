package com.lorveno.codegenerator.method.parser

/** One condition of a method name: its property (as the model names it), operator and "and"/"or" before it. */
class Condition(val property: String, val operator: Operator, val connector: String)

/**
 * desc is false both for "Asc" and for no keyword.
 */
class OrderItem(val property: String, val desc: Boolean)

/**
 * What a method name asks for besides its columns: the where conditions, the order, and the select
 * modifiers. unparsed is the part of the name no rule matched (e.g. an unknown property); a name with
 * one builds no statement.
 */
class MethodConditions {
    /**
     * Kept in name order. The first one opens "where", so its connector is not used.
     */
    val items: MutableList<Condition> = ArrayList()
    val orderBy: MutableList<OrderItem> = ArrayList()
    var distinct = false
    /** First/One: a single row (limit 1). */
    var single = false
    /** AllExcept: the columns are the ones left out. */
    var except = false
    /**
     * Paging adds offset and pageSize parameters.
     */
    var withPage = false
    /** Update: the properties that are increased (Inc) or decreased (Dec) by the value instead of set. */
    val increments: MutableMap<String, String> = LinkedHashMap()
    /**
     * Null when the whole name was read.
     */
    var unparsed: String? = null
}

class ParseResult(val columns: List<String>, val conditions: MethodConditions)
