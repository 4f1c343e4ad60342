package com.lorveno.codegenerator.sqlkeyword;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

/** Keyword and name lists of the SQL helpers. */
public final class KeywordLists {

    /** The MyBatis annotations whose value is SQL. */
    public static final Set<String> SQL_ANNOTATION_NAMES = ImmutableSet.of(
            "org.apache.ibatis.annotations.Select",
            "org.apache.ibatis.annotations.Insert",
            "org.apache.ibatis.annotations.Update",
            "org.apache.ibatis.annotations.Delete");

    /**
     * Constants only. The set above is an ImmutableSet, so adding a name to it at run time throws
     * UnsupportedOperationException.
     */
    private KeywordLists() {
    }
}
