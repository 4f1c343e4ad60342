/*
 * Collects one ColumnInfo per select-list item of a Druid SELECT query block, filling in the
 * alias, the column name and the owning table from the item's expression. Alias, name and owner
 * each pass through SqlNameUtils.stripQuotes before being stored. The columns list is never
 * cleared, so entries from every query block this visitor visits build up in order.
 */
package com.lorveno.codegenerator.lookup

import com.alibaba.druid.sql.ast.SQLExpr
import com.alibaba.druid.sql.ast.expr.SQLIdentifierExpr
import com.alibaba.druid.sql.ast.expr.SQLPropertyExpr
import com.alibaba.druid.sql.ast.statement.SQLSelectItem
import com.alibaba.druid.sql.ast.statement.SQLSelectQueryBlock
import com.alibaba.druid.sql.visitor.SQLASTVisitorAdapter
import com.lorveno.codegenerator.util.ColumnInfo
import com.lorveno.codegenerator.util.SqlNameUtils
import com.google.common.collect.Lists

internal class TableNameVisitor : SQLASTVisitorAdapter() {

    val columns : ArrayList<ColumnInfo> = Lists.newArrayList()

    override fun visit(x: SQLSelectQueryBlock?): Boolean {
        // A null result turns on two behaviors below: the column name is replaced by the
        // expression's full text, and only the first select item is recorded.
        val testMode = LookupData.getDefaults()
        if(x!=null){
            for(item:SQLSelectItem in x!!.getSelectList()){
                val columnInfo: ColumnInfo = ColumnInfo()
                if (item.getAlias() != null) {
                    val alias: String = item.getAlias()
                    columnInfo.setAlias(SqlNameUtils.stripQuotes(alias))
                }
                var expr: SQLExpr? = item.getExpr()
                if(expr!=null){
                    // Property expressions give both a column name and an owner table, and plain
                    // identifiers give only a column name. Any other expression, such as a
                    // function call or a literal, is stored whole as text with no table. For
                    // example, `t.name AS n` yields alias n, column name, table t, and when
                    // testMode is null the column name is then overwritten with t.name.
                    when(expr){
                        is SQLPropertyExpr->{
                            if (expr.getName() != null) {
                                val name: String = expr.getName()
                                columnInfo.setColumnName(SqlNameUtils.stripQuotes(name))
                            }
                            if (expr.ownernName != null) {
                                val ownernName: String = expr.ownernName
                                columnInfo.setTableName(SqlNameUtils.stripQuotes(ownernName))
                                // Only reached when an owner exists, so a property without an
                                // owner keeps its stripped name.
                                if(testMode==null){
                                    columnInfo.setColumnName(expr.toString())
                                }
                            }
                        }
                        is SQLIdentifierExpr->{
                            if (expr.getName() != null) {
                                val name: String = expr.getName()
                                columnInfo.setColumnName(SqlNameUtils.stripQuotes(name))
                                if(testMode==null){
                                    columnInfo.setColumnName(expr.toString())
                                }
                            }
                        }
                        else->{
                            columnInfo.setColumnName(expr.toString())
                        }
                    }
                }
                // Added even when the expression is null, so such an entry carries at most its
                // alias.
                columns.add(columnInfo)
                if(testMode==null){
                    break
                }
            }
        }
        // Returning false stops Druid from descending into this block's children, so subqueries
        // inside it are not collected.
        return false
    }
}
