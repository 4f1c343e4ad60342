/*
 * Fully qualified Java type names used as field types in generated code, plus supportedTypes, a
 * set holding all of them. Other code compares type strings against these constants; for example,
 * ColumnTypes returns BIG_DECIMAL for avg and sum columns.
 */
package com.lorveno.codegenerator.codegen;

import java.util.HashSet;
import java.util.Set;

public class JavaTypes {

    /**
     * Filled in an initializer placed above the constants. This still works because each constant
     * is a compile-time constant that the compiler inlines, so no entry is null. The set is public
     * and mutable, so any add or remove by a caller changes it for every user.
     */
    public static Set<String> supportedTypes = new HashSet<String>() {{
        add(JavaTypes.INTEGER);
        add(JavaTypes.LONG);
        add(JavaTypes.FLOAT);
        add(JavaTypes.DOUBLE);
        add(JavaTypes.BOOLEAN);
        add(JavaTypes.UTIL_DATE);
        add(JavaTypes.STRING);
        add(JavaTypes.BYTE);
        add(JavaTypes.BYTE_ARRAY);
        add(JavaTypes.BIG_DECIMAL);
        add(JavaTypes.SHORT);
        add(JavaTypes.TIMESTAMP);
        add(JavaTypes.SQL_DATE);
        add(JavaTypes.SQL_TIME);
        add(JavaTypes.LOCAL_DATE_TIME);
        add(JavaTypes.LOCAL_DATE);
        add(JavaTypes.LOCAL_TIME);
        add(JavaTypes.OFFSET_DATE_TIME);
        add(JavaTypes.OFFSET_TIME);
        add(JavaTypes.ZONED_DATE_TIME);
        add(JavaTypes.CLOB);
        add(JavaTypes.INSTANT);
    }};

    public static final String INTEGER = "java.lang.Integer";
    public static final String LONG = "java.lang.Long";
    public static final String FLOAT = "java.lang.Float";
    public static final String DOUBLE = "java.lang.Double";
    public static final String BOOLEAN = "java.lang.Boolean";
    public static final String UTIL_DATE = "java.util.Date";
    public static final String STRING = "java.lang.String";
    public static final String BYTE = "java.lang.Byte";
    /**
     * Names an array of boxed Byte, not primitive byte[]. Because it starts with "java.lang",
     * CreateResultClassDialog does not add it to imports.
     */
    public static final String BYTE_ARRAY = "java.lang.Byte[]";
    public static final String BIG_DECIMAL = "java.math.BigDecimal";
    public static final String SHORT = "java.lang.Short";
    public static final String TIMESTAMP = "java.sql.Timestamp";

    public static final String SQL_DATE = "java.sql.Date";
    public static final String SQL_TIME = "java.sql.Time";
    public static final String LOCAL_DATE_TIME = "java.time.LocalDateTime";
    public static final String LOCAL_DATE = "java.time.LocalDate";
    public static final String LOCAL_TIME = "java.time.LocalTime";
    public static final String OFFSET_DATE_TIME = "java.time.OffsetDateTime";
    public static final String OFFSET_TIME = "java.time.OffsetTime";
    public static final String ZONED_DATE_TIME = "java.time.ZonedDateTime";
    public static final String CLOB = "java.sql.Clob";
    public static final String INSTANT = "java.time.Instant";

}
