package com.lorveno.codegenerator.columndefault

import com.lorveno.codegenerator.querygen.model.QueryContext
import com.lorveno.codegenerator.querygen.model.SqlBuilder
import com.lorveno.codegenerator.codegen.dialect.DefaultStatementBuilder
import com.lorveno.codegenerator.codegen.dialect.StatementFactory

/**
 * Builds statements for a query context through the default statement builder.
 */
object ReferenceResolver : StatementFactory {
    /**
     * Whatever generate returns is passed through, so create may return null.
     */
    val delegate = DefaultStatementBuilder(ParserRegistry)

    override fun create(context: QueryContext): SqlBuilder? = delegate.generate(context)
}
