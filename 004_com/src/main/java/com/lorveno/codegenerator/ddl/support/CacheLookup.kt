/*
 * Resolves an element to SQL info by forwarding it to a where-clause builder that wraps
 * SqlClauseGenerator as its build hook.
 */
package com.lorveno.codegenerator.ddl.support

import com.lorveno.codegenerator.sqlapi.ElementResolverContract
import com.lorveno.codegenerator.ddl.dialect.SqlBuildHook
import com.lorveno.codegenerator.ddl.dialect.WhereClauseBuilder
import com.lorveno.codegenerator.query.ElementInfo
import com.lorveno.codegenerator.query.SqlInfo

object CacheLookup : ElementResolverContract {



    override fun lookup(element: ElementInfo): SqlInfo? {
        return resolver.lookup(element)
    }

	/**
	 * Built once when the object initializes, so every lookup call shares this one builder.
	 */
	val resolver: WhereClauseBuilder =
			WhereClauseBuilder(
					SqlClauseGenerator as SqlBuildHook
			)
}
