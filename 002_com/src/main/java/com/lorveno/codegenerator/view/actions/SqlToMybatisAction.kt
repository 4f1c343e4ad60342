/*
 * Builds a preview of a Mybatis statement from the SQL statement under the caret. actionPerformed
 * finds the enclosing statement and collects its literal comparisons and `IN (...)` lists. For
 * each one it builds a ParamInfo with a unique camel-case name, a Java type, and the condition
 * text with its right side replaced by `#{name}`. resolveJavaType maps column references through
 * the current profile's database type table. update enables the action only when the caret sits
 * inside a statement of an SQL file.
 */
package com.lorveno.codegenerator.view.actions

import com.lorveno.codegenerator.action.BaseAction
import com.lorveno.codegenerator.ai.ActionDefaults
import com.lorveno.codegenerator.jdbc.JdbcTypeMapper
import com.lorveno.codegenerator.plugin.enabled.PluginEnabledChecker
import com.lorveno.codegenerator.statistics.ActionStatistics
import com.lorveno.codegenerator.profile.ProfileHolder
import com.lorveno.codegenerator.mybatisGenerator.MybatisGeneratorUtils
import com.intellij.database.psi.DbColumnImpl
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.editor.Caret
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.sql.psi.SqlBinaryExpression
import com.intellij.sql.psi.SqlExpression
import com.intellij.sql.psi.SqlFile
import com.intellij.sql.psi.SqlFunctionCallExpression
import com.intellij.sql.psi.SqlLiteralExpression
import com.intellij.sql.psi.SqlParenthesizedExpression
import com.intellij.sql.psi.SqlReferenceExpression
import com.intellij.sql.psi.SqlStatement

/**
 * Converts the SQL statement under the caret into a Mybatis statement, turning its literal
 * and `IN` conditions into parameters shown in a preview dialog.
 */
class SqlToMybatisAction : BaseAction(
    "Convert sql to Mybatis statement(unstable)",
    "Convert Sql to Mybatis statement",
    ActionDefaults.defaultIcon()
) {
    override fun actionPerformed(event: AnActionEvent) {
        val project = event.project ?: return
        if (!PluginEnabledChecker.isEnabled(project)) {
            return
        }
        // Usage is recorded before the file, caret and statement checks, so it counts even when no
        // statement is found.
        ActionStatistics.record()

        val sqlFile = event.getData(CommonDataKeys.PSI_FILE) as? SqlFile ?: return
        val caret = event.getData(CommonDataKeys.CARET) as? Caret ?: return
        val elementAtCaret = sqlFile.findElementAt(caret.offset) ?: return
        val statement = PsiTreeUtil.getParentOfType(elementAtCaret, SqlStatement::class.java)
            ?: return

        val conditions = collectBinaryConditions(statement)
        PreviewDialog(project, true, conditions, statement.text, statement).show()
    }

    /**
     * Walks binary expressions in the SQL statement and builds one [ParamInfo] per condition
     * whose right operand is a literal or, for `IN`, a [SqlParenthesizedExpression].
     *
     * An `IN` condition is modelled as a single list-typed parameter.
     */
    private fun collectBinaryConditions(statement: SqlStatement): List<ParamInfo> {
        // Visits every descendant binary expression, nested ones included. A combining node whose
        // right operand is another comparison is dropped by the literal check below.
        val binaryExpressions = PsiTreeUtil.findChildrenOfType(statement, SqlBinaryExpression::class.java)
        val result = mutableListOf<ParamInfo>()
        for (binary in binaryExpressions) {
            val leftOperand = binary.lOperand
            val rightOperand = binary.rOperand ?: continue
            // The operator text is lowercased so `IN` and `in` both match. Expressions without an
            // operator element are skipped.
            val opName = binary.opSignElement?.text?.lowercase() ?: continue
            val isInExpression = opName == "in" && rightOperand is SqlParenthesizedExpression
            if (rightOperand !is SqlLiteralExpression && !isInExpression) {
                continue
            }
            val originalText = binary.text
            val info = ParamInfo().apply {
                setList(isInExpression)
                setOriginalText(originalText)
            }
            // Left operands other than a function call or a column reference skip the condition,
            // and the ParamInfo built above is discarded. A dotted reference such as `t.user_id`
            // becomes `t_user_id` before toCamelCaseName sees it.
            val baseName = when (leftOperand) {
                is SqlFunctionCallExpression -> leftOperand.text
                is SqlReferenceExpression -> leftOperand.text.replace(".", "_")
                else -> continue
            }
            // IN parameters get a `List` suffix, so a base name `id` becomes `idList`.
            val rawName = SqlNameUtils.toCamelCaseName(baseName).let { if (isInExpression) "${it}List" else it }
            // Names are checked only against parameters already collected for this statement, so a
            // second `status = ...` condition becomes `status1`.
            val uniqueName = uniqueParamName(result, rawName)
            val javaType = resolveJavaType(leftOperand)
            info.paramName = uniqueName
            info.javaType = if (isInExpression) "java.util.List<$javaType>" else javaType
            // Only the last occurrence of the right operand's text is replaced, so in `a = 'x'`
            // the literal becomes `#{a}`. For IN, the whole parenthesized list becomes one
            // placeholder.
            val replaceTarget = rightOperand.text
            info.replacedExpression = SqlNameUtils.replaceLastWithParam(originalText, replaceTarget, uniqueName)
            result.add(info)
        }
        return result
    }

    /** Falls back to `java.lang.String` unless the expression resolves to a database column. */
    private fun resolveJavaType(expression: SqlExpression): String {
        // Function calls and other non-reference expressions cannot resolve to a column, so they
        // get String.
        if (expression !is SqlReferenceExpression) {
            return "java.lang.String"
        }
        val resolved = expression.resolve()
        val profile = ProfileHolder.currentProfile()
        if (resolved is DbColumnImpl) {
            val dataType = resolved.dataType
            // The column's type name and size are looked up for the profile's database. The scale
            // and the Java 8 date-time flag then pick the final Java type.
            val loc = JdbcTypeMapper.lookup(dataType.typeName, dataType.size, profile.database)
            return MybatisGeneratorUtils().resolveJavaType(loc, dataType.scale, dataType.size, profile.usejava8LocalDateTimeEct)
        }
        return "java.lang.String"
    }

    /** Appends a counter to [base] until no existing parameter uses the name. */
    private fun uniqueParamName(existing: List<ParamInfo>, base: String, count: Int = 0): String {
        // The counter is appended only after a clash: `name`, then `name1`, `name2` and so on,
        // with one recursive call per clash.
        val candidate = if (count == 0) base else base + count
        val duplicate = existing.any { it.paramName == candidate }
        return if (duplicate) uniqueParamName(existing, base, count + 1) else candidate
    }

    override fun update(event: AnActionEvent) {
        val caret = event.getData(CommonDataKeys.CARET) as? Caret
        val psiFile = event.getData(CommonDataKeys.PSI_FILE) as? PsiFile
        // Despite its name, shouldShow is true when the action must be hidden: the file is not
        // SQL, there is no caret, or the caret is outside any statement. The presentation uses its
        // negation.
        val shouldShow = psiFile !is SqlFile
            || caret == null
            || psiFile.findElementAt(caret.offset)?.let {
                PsiTreeUtil.getParentOfType(it, SqlStatement::class.java)
            } == null
        event.presentation.isEnabledAndVisible = !shouldShow
    }
}
