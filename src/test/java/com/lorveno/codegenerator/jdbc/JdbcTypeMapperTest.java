package com.lorveno.codegenerator.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** The SQL type name to JDBC type lookup behind the column types of a mapper select. */
class JdbcTypeMapperTest {

    @Test
    void sizeAndModifiersAreDroppedBeforeTheLookup() {
        assertEquals("VARCHAR", JdbcTypeMapper.INSTANCE.resolveJdbcType("varchar(255)", "MySql"));
        assertEquals("INTEGER", JdbcTypeMapper.INSTANCE.resolveJdbcType("int unsigned", "MySql"));
        assertEquals("BIGINT", JdbcTypeMapper.INSTANCE.resolveJdbcType("int8", "PostgreSQL"));
    }

    @Test
    void oracleDateIsATimestampElsewhereADate() {
        assertEquals("TIMESTAMP", JdbcTypeMapper.INSTANCE.resolveJdbcType("DATE", "Oracle"));
        assertEquals("DATE", JdbcTypeMapper.INSTANCE.resolveJdbcType("date", "MySql"));
    }

    @Test
    void unknownTypeHasNoJdbcType() {
        assertNull(JdbcTypeMapper.INSTANCE.resolveJdbcType("geometry", "MySql"));
    }
}
