/*
 * Lists the kinds of parts a query is built from. copyValues returns a fresh array, so callers can
 * change it without affecting values().
 */
package com.lorveno.codegenerator.dialog2;

public enum QueryPartType {
    PROPERTY,
    DISTINCT,
    ORDERBY,
    BY,
    LINKOP,
    AND,
    FIRST,
    COMPARATOR,
    FUNCTION,
    ORDER,
    ONE,
    PAGE_QUERY,
    INCORDEC,
    FINDBYALL,
    ALL,
    EXCEPT;

    public static QueryPartType[] copyValues() {
        return QueryPartType.values().clone();
    }

    public static QueryPartType fromName(String aName) {
        // Needs the exact constant name, such as "ORDERBY". Enum.valueOf throws
        // IllegalArgumentException for an unknown name and NullPointerException for null.
        return Enum.valueOf(QueryPartType.class, aName);
    }
}
