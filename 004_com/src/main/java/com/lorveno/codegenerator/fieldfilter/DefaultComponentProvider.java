/*
 * Implements ComponentProvider by returning the INSTANCE field of DdlGenerator, ElementResolver,
 * ColumnDdlGenerator and ParameterTypeFilter instead of creating objects. Each getter returns the
 * type its signature declares, and the method names do not match those types.
 */
package com.lorveno.codegenerator.fieldfilter;

import com.lorveno.codegenerator.sql.api.ColumnDdlBuilder;
import com.lorveno.codegenerator.sqlapi.ComponentProvider;
import com.lorveno.codegenerator.codegen.dialect.DdlBuilder;
import com.lorveno.codegenerator.sqlapi.ElementResolverContract;
import com.lorveno.codegenerator.codegen.dialect.ParameterFilter;

public class DefaultComponentProvider implements ComponentProvider {
    @Override
    public DdlBuilder getConverters() {
        return DdlGenerator.INSTANCE;
    }
    
    @Override
    public ElementResolverContract getTemplates() {
        return ElementResolver.INSTANCE;
    }
    
    @Override
    public ColumnDdlBuilder getSettings() {
        return ColumnDdlGenerator.INSTANCE;
    }
    
    @Override
    public ParameterFilter getMappings() {
        return ParameterTypeFilter.INSTANCE;
    }
}
