package com.lorveno.codegenerator.ognl

import org.apache.ibatis.scripting.xmltags.ExpressionEvaluator

/**
 * Evaluates an `<if test>` expression against the given parameters as MyBatis does at run time
 * (OGNL, with null, zero and empty-string rules of MyBatis' ExpressionEvaluator).
 */
object OgnlExpressionEvaluator {
    /**
     * Built once and shared by every call to evaluate.
     */
    private val evaluator = ExpressionEvaluator()

    fun evaluate(context: Map<String, Any?>, expression: String): Boolean? =
        evaluator.evaluateBoolean(expression, context)
}
