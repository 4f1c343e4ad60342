/*
 * Contract turning a QueryContext into a SqlBuilder; DefaultStatementBuilder may return null.
 */
package com.lorveno.codegenerator.codegen.dialect;

import com.lorveno.codegenerator.methodname.model.QueryContext;
import com.lorveno.codegenerator.methodname.model.SqlBuilder;

public interface StatementBuilder {
    SqlBuilder generate(QueryContext context);
}
