/*
 * Template expression whose result is always the given type name as text; CreateResultMapQuickFix
 * uses it to prefill the resultMap type.
 */
package com.lorveno.codegenerator.dom

import com.intellij.codeInsight.daemon.impl.quickfix.EmptyExpression
import com.intellij.codeInsight.template.ExpressionContext
import com.intellij.codeInsight.template.Result
import com.intellij.codeInsight.template.TextResult

class ResultTypeExpression internal constructor(private val typeName: String) : EmptyExpression() {
    override fun calculateResult(context: ExpressionContext?): Result {
        return TextResult(typeName)
    }
}
