package com.lorveno.codegenerator.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The SQL type name to JDBC type lookup behind the column types of a mapper select. */
class JdbcTypeMapperTest {

    @Test
    void sizeAndModifiersAreDroppedBeforeTheLookup() {
        // The size "(255)" and the "unsigned" modifier are removed before the lookup.
        assertEquals("VARCHAR", JdbcTypeMapper.INSTANCE.resolveJdbcType("varchar(255)", "MySql"));
        assertEquals("INTEGER", JdbcTypeMapper.INSTANCE.resolveJdbcType("int unsigned", "MySql"));
    }

    @Test
    void oracleDateIsATimestampElsewhereADate() {
        // The database name decides the type: DATE is TIMESTAMP only for Oracle.
        assertEquals("TIMESTAMP", JdbcTypeMapper.INSTANCE.resolveJdbcType("DATE", "Oracle"));
        assertEquals("DATE", JdbcTypeMapper.INSTANCE.resolveJdbcType("date", "MySql"));
    }
}
