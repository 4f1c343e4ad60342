/*
 * Collects one entry per select-list item of each query block the Druid AST visitor reaches,
 * recording alias, column name and table prefix; entries accumulate in columns across visits.
 */
package com.lorveno.codegenerator.sqlcolumn

import com.alibaba.druid.sql.ast.expr.SQLIdentifierExpr
import com.alibaba.druid.sql.ast.expr.SQLPropertyExpr
import com.alibaba.druid.sql.ast.statement.SQLSelectQueryBlock
import com.alibaba.druid.sql.visitor.SQLASTVisitorAdapter
import com.lorveno.codegenerator.completion2.ColumnAndPredicateJavaType
import com.lorveno.codegenerator.mapper.MapperSqlParser
import com.google.common.collect.Lists

class SelectColumnVisitor: SQLASTVisitorAdapter(){

    val columns = Lists.newArrayList<ColumnAndPredicateJavaType>()

    /**
     * Returning false stops descent into the block's children, so query blocks nested inside it
     * add no entries.
     */
    override fun visit(x: SQLSelectQueryBlock?): Boolean {
        if (x != null){
            x.selectList.forEach {
                val columnAndPredicateJavaType = ColumnAndPredicateJavaType()
                if (it.alias != null){
                    columnAndPredicateJavaType.columnAlias = MapperSqlParser.unquote(it.alias)
                }
                // An item without an expression is still added, carrying only its alias.
                val expr = it.expr
                if (expr != null){
                    when(expr){
                        is SQLPropertyExpr ->{
                            if (expr.name != null){
                                columnAndPredicateJavaType.columnName = MapperSqlParser.unquote(expr.name)
                            }
                            if (expr.ownernName != null){
                                columnAndPredicateJavaType.columnNamePrefix = MapperSqlParser.unquote(expr.ownernName)
                            }
                        }
                        is SQLIdentifierExpr ->{
                            if (expr.name != null){
                                columnAndPredicateJavaType.columnName = MapperSqlParser.unquote(expr.name)
                            }
                        }
                        else -> {
                            columnAndPredicateJavaType.columnName = expr.toString()
                        }
                    }
                }
                columns.add(columnAndPredicateJavaType)
            }
        }
        return false
    }
}
