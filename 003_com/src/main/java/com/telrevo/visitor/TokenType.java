/*
 * Element type whose instances all belong to InjectionSupport.language, with the given string as
 * the debug name.
 */
package com.telrevo.visitor;

import com.app.injection.InjectionSupport;
import com.intellij.psi.tree.IElementType;

public class TokenType extends IElementType {
    public TokenType(String s) {
        super(s, InjectionSupport.language);
    }
}
