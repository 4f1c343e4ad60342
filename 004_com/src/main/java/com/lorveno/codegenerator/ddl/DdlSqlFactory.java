/*
 * Supplies the four DDL-side components that ComponentProvider asks for. The table builder is the
 * static INSTANCE field of TableDdlGenerator. The element resolver, column builder and parameter
 * filter each come from their class's getInstance, so callers reach all four through one object.
 */
package com.lorveno.codegenerator.ddl;

import com.lorveno.codegenerator.sqlapi.ColumnDdlBuilder;
import com.lorveno.codegenerator.sqlapi.ComponentProvider;
import com.lorveno.codegenerator.codegen.dialect.DdlBuilder;
import com.lorveno.codegenerator.sqlapi.ElementResolverContract;
import com.lorveno.codegenerator.codegen.dialect.ParameterFilter;

public class DdlSqlFactory implements ComponentProvider {

    @Override
    public DdlBuilder getDdlBuilder() {
        return TableDdlGenerator.INSTANCE;
    }

    @Override
    public ElementResolverContract getElementResolver() {
        return SqlStatementFactory.getInstance();
    }

    @Override
    public ColumnDdlBuilder getColumnDdlBuilder() {
        return DdlColumnBuilder.getInstance();
    }

    @Override
    public ParameterFilter getParameterFilter() {
        return DdlParameterFilter.getInstance();
    }
}
