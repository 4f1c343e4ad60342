/*
 * Creates a SqlBuilder from a QueryContext through one create method.
 */
package com.lorveno.codegenerator.codegen.dialect;

import com.lorveno.codegenerator.methodname.model.QueryContext;
import com.lorveno.codegenerator.methodname.model.SqlBuilder;

public interface StatementFactory {
    SqlBuilder create(QueryContext context);
}
