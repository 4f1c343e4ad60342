/*
 * Empty class whose only shown use is as the extra argument of a Version constructor.
 */
package com.intellij.lang.lexer;

class ConstructorMarker
{
}
