/*
 * Collects one ColumnAndPredicateJavaType per select item of every Druid query block it visits. It
 * records the alias and the column name, and for a qualified reference such as t.col it also
 * records the owner prefix. Entries accumulate in items across visits and are never cleared.
 */
package com.lorveno.codegenerator.sql

import com.alibaba.druid.sql.ast.expr.SQLIdentifierExpr
import com.alibaba.druid.sql.ast.expr.SQLPropertyExpr
import com.alibaba.druid.sql.ast.statement.SQLSelectQueryBlock
import com.alibaba.druid.sql.visitor.SQLASTVisitorAdapter
import com.lorveno.codegenerator.ai.ColumnAndPredicateJavaType
import com.lorveno.codegenerator.mapper.MapperSqlParser
import com.google.common.collect.Lists

class SelectColumnCollector: SQLASTVisitorAdapter() {
    val items:ArrayList<ColumnAndPredicateJavaType> = Lists.newArrayList()

    /**
     * Returning false stops Druid from descending into this block's children, so subqueries in
     * FROM, WHERE or the select list are not collected.
     */
    override fun visit(x: SQLSelectQueryBlock?): Boolean {
        if(x != null){
            x.selectList.forEach {
                val column = ColumnAndPredicateJavaType()
                if(it.alias != null) {
                    column.columnAlias = MapperSqlParser.unquote(it.alias);
                }
                val expr = it.expr
                if(expr != null) {
                    if(expr is SQLPropertyExpr) {
                        if(expr.name != null) {
                            column.columnName = MapperSqlParser.unquote(expr.name)
                        }
                        if(expr.ownernName != null) {
                            column.columnNamePrefix = MapperSqlParser.unquote(expr.ownernName)
                        }
                    } else if (expr is SQLIdentifierExpr) {
                        if(expr.name != null) {
                            column.columnName = MapperSqlParser.unquote(expr.name)
                        }
                    } else {
                        // Any other expression, such as count(*) or a CASE, is stored as its
                        // toString text, with no prefix and without unquote.
                        column.columnName = expr.toString();
                    }
                }
                // Added even when expr is null, so items keeps one entry per select item, in
                // select-list order.
                items.add(column);
            }
        }
        return false;
    }

}
