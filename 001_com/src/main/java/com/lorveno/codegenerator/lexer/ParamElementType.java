/*
 * Element type for Param PSI nodes, bound to the shared ParamLanguage instance.
 */
package com.lorveno.codegenerator.lexer;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class ParamElementType extends IElementType {
    public ParamElementType(@NotNull String debugName) {
        super(debugName, ParamLanguage.INSTANCE);
    }
}
