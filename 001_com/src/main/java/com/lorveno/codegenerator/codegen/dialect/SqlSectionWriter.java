package com.lorveno.codegenerator.codegen.dialect;

import com.lorveno.codegenerator.methodname.model.QueryContext;
import com.lorveno.codegenerator.methodname.model.SqlBuilder;

/**
 * Writes the dialect-specific sections of a select statement into the builder.
 */
public interface SqlSectionWriter {

    /**
     * Build the SELECT clause (column list).
     */
    void writeColumns(SqlBuilder sqlBuilder, QueryContext context, boolean selectAll);

    /**
     *
     * Populates the SQL statement's WHERE clause with appropriate conditions.
     *
     * @param builder the SQL builder containing the query being constructed
     * @param context the context providing necessary configuration and resources
     */
    void writeConditions(SqlBuilder builder, QueryContext context);

    void writeOrderBy(SqlBuilder builder, QueryContext context);

    void writeGroupBy(SqlBuilder builder, QueryContext context);

    void writeLimit(SqlBuilder builder, QueryContext context);
}
