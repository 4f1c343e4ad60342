package com.lorveno.codegenerator.lexer;

import com.intellij.psi.tree.IElementType;

/**
 * Token types of the MybatisParam language ({@code #{name, javaType=…, mode=IN}}) that the
 * highlighter and the brace matcher read.
 */
public interface ParamTypes {
    /**
     * Each constant is its own instance, compared by identity; the names only show in debugging.
     */
    IElementType PARAM_START = new ParamElementType("PARAM_START");
    IElementType PARAM_END = new ParamElementType("PARAM_END");
    IElementType IDENTIFIER = new ParamElementType("IDENTIFIER");
    IElementType NUMBER = new ParamElementType("NUMBER");
    IElementType COMMA = new ParamElementType("COMMA");
    IElementType DOT = new ParamElementType("DOT");
    IElementType LBRACKET = new ParamElementType("LBRACKET");
    IElementType RBRACKET = new ParamElementType("RBRACKET");
}
