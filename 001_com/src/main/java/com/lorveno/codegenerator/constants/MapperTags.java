package com.lorveno.codegenerator.constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tag and attribute names of MyBatis mapper XML.
 */
public final class MapperTags {
    /**
     * The sets are unmodifiable. idTagNames is tagNames plus sql, resultMap and parameterMap, so a
     * new statement tag belongs in both sets.
     */
    private MapperTags() {
    }

    /** Statement tags: the ones that run SQL. */
    public static final Set<String> tagNames = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "select", "insert", "update", "delete")));

    /** Tags whose id names something other tags or the mapper interface refer to. */
    public static final Set<String> idTagNames = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "select", "insert", "update", "delete", "sql", "resultMap", "parameterMap")));

    /** Attribute names inside {@code #{…}}. */
    public static final List<String> PARAM_NAMES = Collections.unmodifiableList(Arrays.asList(
            "javaType", "jdbcType", "mode", "typeHandler", "numericScale", "resultMap", "jdbcTypeName"));

    /** Values of the mode attribute inside {@code #{…}}. */
    public static final List<String> MODES = Collections.unmodifiableList(Arrays.asList("IN", "OUT", "INOUT"));
}
