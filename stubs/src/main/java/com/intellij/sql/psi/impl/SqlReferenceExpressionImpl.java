// Stand-in for the IDE's com.intellij.sql.psi.impl.SqlReferenceExpressionImpl (SQL plugin, not served).
package com.intellij.sql.psi.impl;

import com.intellij.sql.psi.SqlReferenceExpression;

import org.jetbrains.annotations.NotNull;

public abstract class SqlReferenceExpressionImpl implements SqlReferenceExpression {
    @NotNull
    @Override
    public abstract SqlReferenceImpl getReference();
}
