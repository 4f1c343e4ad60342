package com.lorveno.codegenerator.mybatisGenerator;

import org.mybatis.generator.internal.db.SqlReservedWords;

/**
 * Rules for writing column names into generated code.
 */
public class ColumnNames {

    /**
     * A column named by an SQL reserved word, such as "order", must be delimited.
     */
    public static boolean needsDelimiter(String columnName) {
        // The check uses MyBatis Generator's own reserved-word list, not a list for the target
        // database.
        return SqlReservedWords.containsWord(columnName);
    }
}
