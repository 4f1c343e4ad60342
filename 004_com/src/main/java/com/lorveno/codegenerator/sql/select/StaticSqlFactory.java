/*
 * Supplies the four components that ComponentProvider asks for. Each getter returns the static
 * INSTANCE field of a class in this package, so no getter builds anything per call.
 */
package com.lorveno.codegenerator.sql.select;

import com.lorveno.codegenerator.sqlapi.ColumnDdlBuilder;
import com.lorveno.codegenerator.sqlapi.ComponentProvider;
import com.lorveno.codegenerator.codegen.dialect.DdlBuilder;
import com.lorveno.codegenerator.sqlapi.ElementResolverContract;
import com.lorveno.codegenerator.codegen.dialect.ParameterFilter;

public class StaticSqlFactory implements ComponentProvider {
    @Override
    public DdlBuilder getDdlBuilder() {
        return MysqlDdlGenerator.INSTANCE;
    }

    @Override
    public ElementResolverContract getElementResolver() {
        return DdlTypeResolver.INSTANCE;
    }

    @Override
    public ColumnDdlBuilder getColumnDdlBuilder() {
        return ColumnDdlBuilderImpl.INSTANCE;
    }

    @Override
    public ParameterFilter getParameterFilter() {
        return ParameterFilterImpl.INSTANCE;
    }

}
