/*
 * Function object that returns a data source's name, typed to fit as a joinToString transform.
 */
package com.lorveno.codegenerator.mcp.tools

import com.intellij.database.psi.DbDataSource

internal object DataSourceNameFunction : (DbDataSource) -> CharSequence {
    override fun invoke(source: DbDataSource): CharSequence = source.name
}
