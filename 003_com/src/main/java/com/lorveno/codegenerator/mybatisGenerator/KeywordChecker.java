package com.lorveno.codegenerator.mybatisGenerator;

import org.mybatis.generator.internal.db.SqlReservedWords;

/** Whether a column name is an SQL reserved word, by MyBatis Generator's list. */
public class KeywordChecker {

    public static boolean isKeyword(String name) {
        // The match ignores case, so "ORDER" and "order" both count.
        return SqlReservedWords.containsWord(name);
    }
}
