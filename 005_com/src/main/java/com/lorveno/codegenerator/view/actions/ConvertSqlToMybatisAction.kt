/*
 * Turns the SQL statement under the caret into a MyBatis form by replacing the values in
 * comparisons with #{...} parameters, and shows the result in a dialog. update enables the action
 * only in a SQL file where the caret sits inside a statement. After an activation check,
 * actionPerformed walks the binary expressions in that statement and builds one SqlParameterItem
 * per comparison whose right side is a literal or a parenthesized IN list. Each item gets a name
 * that uniqueAlias makes distinct from those already collected, plus a Java type and the rewritten
 * expression. The list goes to ConvertSqlDialog together with the statement.
 */
package com.lorveno.codegenerator.view.actions

import com.lorveno.codegenerator.action2.BackgroundAction
import com.lorveno.codegenerator.jdbc.JdbcTypeMapper
import com.lorveno.codegenerator.validation.ActivationManager
import com.lorveno.codegenerator.v.ActionTracker
import com.lorveno.codegenerator.settings2.SettingsProvider
import com.lorveno.codegenerator.completion2.NameUtil
import com.lorveno.codegenerator.mapper.IconProvider
import com.lorveno.codegenerator.mybatisGenerator.MybatisGeneratorUtils
import com.intellij.database.psi.DbColumnImpl
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.sql.psi.SqlBinaryExpression
import com.intellij.sql.psi.SqlFile
import com.intellij.sql.psi.SqlFunctionCallExpression
import com.intellij.sql.psi.SqlLiteralExpression
import com.intellij.sql.psi.SqlParenthesizedExpression
import com.intellij.sql.psi.SqlReferenceExpression
import com.intellij.sql.psi.SqlStatement
import java.sql.JDBCType

/**
 * Converts the sql statement at the caret into a mybatis statement with parameters.
 */
public class ConvertSqlToMybatisAction : BackgroundAction("Convert sql to Mybatis statement(unstable)",
        "Convert Sql to Mybatis statement", IconProvider.getIcon()) {

    override fun actionPerformed(e: AnActionEvent) {
        val project = e.project
        if (!ActivationManager.isActivated(project)) {
            return
        }
        ActionTracker.trackAction()
        val psi = e.getData(CommonDataKeys.PSI_FILE)
        val caret = e.getData(CommonDataKeys.CARET)
        // The !! calls assume a caret, a file and an enclosing SqlStatement, which update checks
        // before enabling the action; without them these lines throw.
        val offset = caret!!.offset
        val context: PsiElement? = psi!!.findElementAt(offset)
        val statement = PsiTreeUtil.getParentOfType(context, SqlStatement::class.java)!!
        println(statement.text)
        // findChildrenOfType returns all descendant binary expressions, so nested comparisons are
        // visited as well.
        val binary: Collection<SqlBinaryExpression>  = PsiTreeUtil.findChildrenOfType(statement, SqlBinaryExpression::class.java)
        val variables = ArrayList<SqlParameterItem>()
        for (binaryExpr in binary) {
            val lOperand = binaryExpr.getLOperand()
            val rOperand = binaryExpr.getROperand()
            val opSignElement: PsiElement = binaryExpr.opSignElement!!
            val contains = opSignElement.text.lowercase()
                    .lowercase()
            var isList = false
            // Only an IN whose right side is a parenthesized expression is treated as a list. The
            // operator text is lowercased first, so IN and in both match.
            if (contains == "in" && rOperand is SqlParenthesizedExpression) {
                // in expression..
                isList = true
            }

            if (rOperand !is SqlLiteralExpression && !isList) {
                // only literal or in (...) right operands are handled.
                continue
            }

            val oriSql = binaryExpr.text
            println(oriSql)
            // Left operands other than a function call or a column reference produce no item.
            if (lOperand is SqlFunctionCallExpression) {
                // for example 'DATE_FORMAT(a.create_time, '%Y-%m-%d')'
                val funcExp = lOperand.text
                val lookupItem = SqlParameterItem()
                if (isList) {
                    lookupItem.isList = true
                }
                lookupItem.expression = oriSql
                // replace the ( ) and . characters with _
                var itemName = funcExp
                // Brackets and dots become underscores before the camel-case conversion, so
                // 'DATE_FORMAT(a.create_time' turns into 'DATE_FORMAT_a_create_time'.
                itemName = itemName.replace("(", "_").replace(")", "_").replace(".", "_")
                if (itemName.contains("_")) {
                    itemName = NameUtil.toCamelCase(itemName)
                }
                // Uniqueness is checked on the base name, before any List suffix is added.
                var uniqueAlias = uniqueAlias(variables, itemName, 0)
                lookupItem.name = uniqueAlias
                lookupItem.javaType = "java.lang.String"
                if (isList) {
                    lookupItem.name = uniqueAlias + "List"
                    lookupItem.javaType = "java.util.List<java.lang.String>"
                }
                // replace the rightPart to #{param1}
                val replace = rOperand!!.text
                // replace swaps every occurrence of the right operand's text in the expression,
                // not only the right operand itself.
                val mybatisExpression = oriSql.replace(replace, "#{" + lookupItem.name + "}")
                lookupItem.mybatisExpression = mybatisExpression
                variables.add(lookupItem)
            } else if (lOperand is SqlReferenceExpression) {
                // for example 'a.c_id = '234''
                // now lOperandText could be a_c_id, but if there are another a.c_parent_id have the a_c_id,
                // a_c_id1 should be used.
                var itemName = lOperand.text.replace(".", "_")
                val lookupItem = SqlParameterItem()
                if (isList) {
                    lookupItem.isList = true
                }
                lookupItem.expression = oriSql
                if (itemName.contains("_")) {
                    itemName = NameUtil.toCamelCase(itemName)
                }
                var uniqueAlias = uniqueAlias(variables, itemName, 0)
                lookupItem.name = uniqueAlias
                // A reference that resolves to a database column has its type name mapped to a
                // JDBC type for the profile's database. That type then becomes a Java type using
                // the column's scale and size and the Java 8 date-time setting. Anything else
                // stays String. JDBCType.valueOf throws if the mapped name is not a JDBCType
                // constant.
                val reference = lOperand.resolve()
                var javaType = "java.lang.String"
                val profile = SettingsProvider.getProfile()
                if (reference is DbColumnImpl) {
                    val colType = reference.dataType.typeName
                    javaType = MybatisGeneratorUtils().resolveJavaType(
                            JDBCType.valueOf(JdbcTypeMapper.resolveJdbcType(
                                    reference.dataType.typeName,
                                    profile!!.database
                            )!!).vendorTypeNumber,
                            reference.dataType.scale,
                            reference.dataType.size,
                            profile!!.usejava8LocalDateTimeEct
                    )
                }
                lookupItem.javaType = javaType
                // An IN list gets a 'List' name suffix and a wrapped type, so a javaType of
                // java.lang.Long becomes java.util.List<java.lang.Long>.
                if (isList) {
                    lookupItem.name = uniqueAlias + "List"
                    lookupItem.javaType = "java.util.List<" + javaType + ">"
                }
                // replace the rightPart to #{param1}
                val expressionText = oriSql
                val replace = rOperand!!.text
                // Everything from the last occurrence of the right operand's text to the end is
                // replaced, so "a.c_id = '234'" becomes 'a.c_id = #{name}' with the item's name.
                val rIndex: Int = expressionText.lastIndexOf(replace)
                val mybatisExpression = oriSql.replaceRange(rIndex, oriSql.length, "#{" + lookupItem!!.name + "}")
                lookupItem.mybatisExpression = mybatisExpression
                variables.add(lookupItem)
            }
        }
        val dialog = ConvertSqlDialog(
                e.project, true,
                variables,
                statement.text,
                statement
        )
        dialog.show()
    }

    /**
     * Recursively appends 1, 2, and so on until no collected name contains the candidate. Matching
     * is by substring, so an existing 'xList' makes 'x' become 'x1'.
     */
    private fun uniqueAlias(variables: List<SqlParameterItem>, alias: String, num: Int): String? {
        val uniqueAlias = if (num == 0) alias else alias + num
        for (variable in variables) {
            if (variable.name.contains(uniqueAlias)) {
                return uniqueAlias(variables, alias, num + 1)
            }
        }
        return uniqueAlias
    }

    override fun update(e: AnActionEvent) {

        val caret = e.getData(CommonDataKeys.CARET)
        var enable = false
        val psi = e.getData(CommonDataKeys.PSI_FILE)
        // The action is shown only when a caret sits inside a statement in a SqlFile;
        // actionPerformed relies on this.
        if (psi != null && psi is SqlFile && caret != null) {
            val context: PsiElement? = psi.findElementAt(caret.offset)
            if (context != null) {
                val statement = PsiTreeUtil.getParentOfType(context, SqlStatement::class.java)
                if (statement != null) {
                    enable = true
                }
            }
        }
        val presentation = e.presentation
        presentation.isEnabledAndVisible = enable
    }
}
