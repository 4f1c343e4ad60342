/*
 * Template expression whose result is the canonical text of the field type that
 * CreateFieldQuickFix.getFieldType reports for its owner, read again on each calculateResult call.
 */
package com.lorveno.codegenerator.htmlinspection;

import com.intellij.codeInsight.daemon.impl.quickfix.EmptyExpression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.TextResult;

/**
 * @see EmptyExpression
 */
class TypeTextExpression extends EmptyExpression {

    final CreateFieldQuickFix owner;

    TypeTextExpression(CreateFieldQuickFix owner) {
        this.owner = owner;
    }

    @Override
    public Result calculateResult(ExpressionContext context) {
        return new TextResult(CreateFieldQuickFix.getFieldType(owner).getCanonicalText());
    }

}
