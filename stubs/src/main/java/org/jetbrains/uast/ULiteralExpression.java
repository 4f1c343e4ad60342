// Stand-in for the IDE's org.jetbrains.uast.ULiteralExpression (the UAST plugin is not on Maven Central).
package org.jetbrains.uast;

public interface ULiteralExpression extends UElement {
}
