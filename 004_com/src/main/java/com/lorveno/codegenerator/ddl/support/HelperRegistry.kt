/*
 * Supplies the four helpers a ComponentProvider exposes, naming TableSqlGenerator, CacheLookup,
 * TableHelpers and ParameterTypeFilter directly instead of constructing them, so every call to a
 * getter returns the same object.
 */
package com.lorveno.codegenerator.ddl.support

import com.lorveno.codegenerator.sqlapi.ColumnDdlBuilder
import com.lorveno.codegenerator.sqlapi.ComponentProvider
import com.lorveno.codegenerator.codegen.dialect.DdlBuilder
import com.lorveno.codegenerator.sqlapi.ElementResolverContract
import com.lorveno.codegenerator.codegen.dialect.ParameterFilter

class HelperRegistry : ComponentProvider {
    override fun getEntityHelper(): DdlBuilder = TableSqlGenerator

    override fun getFieldHelper(): ElementResolverContract = CacheLookup

    override fun getTableHelper(): ColumnDdlBuilder = TableHelpers

    override fun getColumnHelper(): ParameterFilter = ParameterTypeFilter
}
