/*
 * Supplies an IntelliJ template expression whose result is the text held in a shared mutable
 * string reference.
 */
package com.lorveno.codegenerator.dom

import com.intellij.codeInsight.daemon.impl.quickfix.EmptyExpression
import com.intellij.codeInsight.template.ExpressionContext
import com.intellij.codeInsight.template.Result
import com.intellij.codeInsight.template.TextResult

import kotlin.jvm.internal.Ref

class ElementTextExpression internal constructor(internal val elementRef: Ref.ObjectRef<String>) : EmptyExpression() {

  override fun calculateResult(context: ExpressionContext?): Result {
    // The reference is read on every calculation, so later changes to it appear in the result.
    return TextResult(elementRef.element)
  }
}
