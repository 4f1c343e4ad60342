/*
 * Parses select statements for the MySQL dialect into column entries holding name, table qualifier
 * and alias. It then fills predicted Java types through the table aliases and a map from table
 * name to column types. The tests cover plain, aliased and aggregate columns, a WITH clause with
 * quoted names, the word "with" inside a literal, and text with no select.
 */
package com.lorveno.codegenerator.mapper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.druid.util.JdbcUtils;
import com.lorveno.codegenerator.completion2.ColumnAndPredicateJavaType;
import com.lorveno.codegenerator.completion2.ColumnTypeInfo;
import com.lorveno.codegenerator.completion2.ExtractColumnTypeContext;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** The column reading of a select: its columns, aliases, table qualifiers and Java types. */
class MapperSqlParserTest {

    /**
     * Builds a column type entry holding only a column name and a Java type, as the table map
     * below needs.
     */
    private static ColumnTypeInfo entry(String name, String javaType) {
        ColumnTypeInfo entry = new ColumnTypeInfo();
        entry.setColumnName(name);
        entry.setJavaType(javaType);
        return entry;
    }

    @Test
    void selectColumnsGetAliasesQualifiersAndJavaTypes() {
        String sql = "select u.id, u.user_name as name, o.total, count(*) cnt, max(o.amount) top\n"
                + "from users as u join orders o on o.user_id = u.id where u.id in (select id from banned)";
        // The dialect is passed as Druid's MySQL name.
        List<ColumnAndPredicateJavaType> columns = MapperSqlParser.INSTANCE.parseSelectColumns(sql, JdbcUtils.MYSQL);

        // Only the five outer select items count; the id of the subquery in the where clause is
        // not read as a column.
        assertEquals(5, columns.size());
        assertEquals("u", columns.get(0).getColumnNamePrefix());
        assertEquals("id", columns.get(0).getColumnName());
        assertEquals("user_name", columns.get(1).getColumnName());
        // getColumnNameOrAlias prefers the alias "name" over the column "user_name".
        assertEquals("name", columns.get(1).getColumnNameOrAlias());
        // An alias written without AS, as in "count(*) cnt", is read too.
        assertEquals("cnt", columns.get(3).getColumnAlias());

        Map<String, List<ColumnTypeInfo>> tables = Map.of(
                "users", List.of(entry("id", "java.lang.Long"), entry("user_name", "java.lang.String")),
                "orders", List.of(entry("id", "java.lang.Integer"), entry("total", "java.math.BigDecimal"),
                        entry("amount", "java.lang.Double")));
        // collectTableAliases maps u to users and o to orders, and fillColumnTypes writes the
        // predicted type into each column entry.
        MapperSqlParser.INSTANCE.fillColumnTypes(
                new ExtractColumnTypeContext(columns, MapperSqlParser.INSTANCE.collectTableAliases(sql), tables));

        // "u" resolves through "users as u" to users.id, not orders.id
        assertEquals("java.lang.Long", columns.get(0).getPredictJavaType());
        assertEquals("java.lang.String", columns.get(1).getPredictJavaType());
        assertEquals("java.math.BigDecimal", columns.get(2).getPredictJavaType());
        // count(*) is predicted as Long, although no table column supplies it.
        assertEquals("java.lang.Long", columns.get(3).getPredictJavaType());
        // max(o.amount) takes the type of orders.amount, Double.
        assertEquals("java.lang.Double", columns.get(4).getPredictJavaType());
    }

    @Test
    void withClauseAndQuotedNamesAreReadFromTheOuterSelect() {
        // Two CTEs come before the outer select, and the outer columns use backtick and
        // double-quote quoting.
        String sql = "WITH t AS (select a from x), s AS (select b from y) SELECT `t`.`a` AS \"first\", b FROM t, s";
        List<ColumnAndPredicateJavaType> columns = MapperSqlParser.INSTANCE.parseSelectColumns(sql, JdbcUtils.MYSQL);

        assertEquals(2, columns.size());
        assertEquals("t", columns.get(0).getColumnNamePrefix());
        assertEquals("a", columns.get(0).getColumnName());
        // The quotes are removed: `t`.`a` AS "first" gives prefix "t", name "a" and alias "first".
        assertEquals("first", columns.get(0).getColumnAlias());
        assertEquals("b", columns.get(1).getColumnName());
    }

    @Test
    void theWordWithInsideTheQueryIsNoWithClause() {
        // The literal 'with%' must not be read as a WITH clause, so both columns remain.
        String sql = "select u.id, u.name from users u where u.name like 'with%' and u.id in (1, 2)";
        assertEquals(2, MapperSqlParser.INSTANCE.parseSelectColumns(sql, JdbcUtils.MYSQL).size());
    }

    @Test
    void textWithoutSelectHasNoColumns() {
        // A statement with no select yields an empty list.
        assertEquals(0, MapperSqlParser.INSTANCE.parseSelectColumns("update t set a = 1", JdbcUtils.MYSQL).size());
    }
}
