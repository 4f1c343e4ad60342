/*
 * Resolves query elements into SQL info through one shared instance, which getInstance creates
 * under double-checked locking. On its first call, resolve builds a helper: a WhereClauseBuilder
 * wrapping a QueryClauseBuilder. That helper is kept in a static field and handles every later
 * element.
 */
package com.lorveno.codegenerator.ddl;

import com.lorveno.codegenerator.query.ElementInfo;
import com.lorveno.codegenerator.query.SqlInfo;
import com.lorveno.codegenerator.sqlapi.ElementResolverContract;
import com.lorveno.codegenerator.sqlapi.WhereClauseBuilder;

public class SqlStatementFactory implements ElementResolverContract {
    private static volatile SqlStatementFactory instance;
    private static volatile WhereClauseBuilder delegate;

    private SqlStatementFactory() {
    }

    public static SqlStatementFactory getInstance() {
        if (instance == null) {
            synchronized (SqlStatementFactory.class) {
                if (instance == null) {
                    instance = new SqlStatementFactory();
                }
            }
        }

        return instance;
    }

    @Override
    public SqlInfo resolve(ElementInfo c) {
        if (delegate == null) {
            synchronized (SqlStatementFactory.class) {
                delegate = new WhereClauseBuilder(new QueryClauseBuilder());
            }
        }
        return delegate.resolve(c);
    }
}
