/*
 * Builds the Oracle select statement in a SqlBuilder. writeColumns must run first, because it
 * replaces sql with the select head, while writeConditions only extends or wraps that text with
 * conditions, ordering and a row limit. The order by, group by and limit hooks are left empty.
 */
package com.lorveno.codegenerator.m.a.oracle

import com.lorveno.codegenerator.query.builder.QueryContext
import com.lorveno.codegenerator.query.builder.SqlBuilder
import com.lorveno.codegenerator.completion2.NameUtil
import com.lorveno.codegenerator.codegen.dialect.DefaultStatementBuilder
import com.lorveno.codegenerator.codegen.dialect.SqlSectionWriter

class OracleSelectBuilder : SqlSectionWriter {
  override fun writeColumns(sqlBuilder: SqlBuilder, context: QueryContext, isConditionTwo: Boolean) {
    val queryConfig = context.config
    val columnNameFormatter = context.columnNameFormatter
    val sb = StringBuilder()
    if(isConditionTwo){
      // When isConditionTwo is set, the column list is an include element pointing at
      // context.refId instead of the configured columns.
      sb.append("\n"+ NameUtil.indent()+ "select <include refid=\"" + context.refId + "\"/>")
    } else {
      sb.append("\n" + NameUtil.indent() + "select")
      //first is the columns
      if (queryConfig.distinct!!) {
        sb.append(" distinct(")
        for (column in queryConfig.columns) {
          sb.append(columnNameFormatter.format(column.label, "Oracle") + ",")
        }
        // Drops the comma after the last column, so columns A and B give "select distinct(A,B)".
        sb.deleteCharAt(sb.length - 1)
        sb.append(")")
      } else {
        for (column in queryConfig.columns) {
          // Columns with a non-null key are skipped; for A, keyed B and C, the text becomes
          // "select A, C" once the trailing comma is removed.
          if(column.key == null) {
            sb.append(" " + columnNameFormatter.format(column.label, "Oracle") + ",")
          }
        }
        sb.deleteCharAt(sb.length - 1)
      }
    }
    sqlBuilder.sql = sb.toString()
  }

  override fun writeConditions(sqlBuilder: SqlBuilder, context: QueryContext) {
    val queryConfig = context.config
    val whereConfig = queryConfig.where
    if (whereConfig != null) {
      sqlBuilder.params = ArrayList()
      val defaultStatementBuilder = DefaultStatementBuilder(this)
      defaultStatementBuilder.buildConditions(whereConfig, sqlBuilder, context.project, context.columnNameFormatter,"Oracle")
    }
    val orderBys = queryConfig.orderBys
    if (orderBys != null) {
      sqlBuilder.sql = sqlBuilder.sql + " order by"
      val size = orderBys.size
      for (index in 0 until size) {
        val orderBy = orderBys[index]
        sqlBuilder.sql = sqlBuilder.sql + " " + context.columnNameFormatter.format(orderBy.column,"Oracle") + " " + orderBy.order
        if (index != orderBys.size - 1) {
          sqlBuilder.sql = sqlBuilder.sql + ","
        }
      }
    }
    // A limit of 10 turns sql S into "select * from ( S ) where rownum <= 10", with the operator
    // passed through wrapCdata. Ordering was appended earlier, so it sits inside the subquery
    // before rownum cuts rows. A limit of zero or less leaves sql as it was.
    if(queryConfig.limit >0){
      val sb = StringBuilder()
      sb.append("\nselect * from ( ")
      sb.append(sqlBuilder.sql)
      sb.append(" ) where rownum "+ DefaultStatementBuilder.wrapCdata("<=") + " "+queryConfig.limit)
      sqlBuilder.sql = sb.toString()
    }
  }

  /**
   * Kept empty because writeConditions already writes the order by and the rownum limit.
   */
  override fun writeOrderBy(sqlBuilder: SqlBuilder, context: QueryContext) {

  }

  override fun writeGroupBy(sqlBuilder: SqlBuilder, context: QueryContext) {

  }

  override fun writeLimit(sqlBuilder: SqlBuilder, context: QueryContext) {

  }

}
