/*
 * Turns an element into its SQL info by passing it to one shared WhereClauseBuilder built over
 * StaticSqlFactory. getBuilder returns that same builder, so callers work with the instance that
 * resolve uses.
 */
package com.lorveno.codegenerator.sql.select

import com.lorveno.codegenerator.query.ElementInfo
import com.lorveno.codegenerator.query.SqlInfo
import com.lorveno.codegenerator.sqlapi.ElementResolverContract
import com.lorveno.codegenerator.sqlapi.WhereClauseBuilder

object DdlTypeResolver : ElementResolverContract {

    fun getBuilder() : WhereClauseBuilder{
        return delegate
    }

    private val delegate = WhereClauseBuilder(StaticSqlFactory)

    override fun resolve(element: ElementInfo): SqlInfo? {
        return delegate.buildSql(element)
    }
}
