/*
 * Resolves an ElementInfo to SqlInfo, or null, by passing it to one WhereClauseBuilder created
 * once over PagingSqlBuilder.
 */
package com.lorveno.codegenerator.fieldfilter

import com.lorveno.codegenerator.query.ElementInfo
import com.lorveno.codegenerator.query.SqlInfo
import com.lorveno.codegenerator.sqlapi.ElementResolverContract
import com.lorveno.codegenerator.sqlgen.dialect.WhereClauseBuilder

public object ElementResolver: ElementResolverContract {
    val resolver = WhereClauseBuilder(PagingSqlBuilder)

    override fun resolve(element: ElementInfo): SqlInfo? {
        return resolver.build(element)
    }
}
