/*
 * Binary node: the operator and the left operand are declared non-null, but the right operand is
 * nullable, so callers must handle its absence.
 */
package com.intellij.lang.param;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BinaryExpression extends Parameter2 {
	@NotNull
    Parameter2 getLeftOperand();
	
	@Nullable
    Parameter2 getRightOperand();
	
	@NotNull
    ExpressionElementType getOperationSign();
}
