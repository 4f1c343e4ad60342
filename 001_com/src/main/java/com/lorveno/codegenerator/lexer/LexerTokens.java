package com.lorveno.codegenerator.lexer;

import com.intellij.psi.tree.IElementType;

/**
 * Token types TokenLexer returns, one a lexer rule. Its rule tables are emptied in this copy, so
 * which rule matches which text is not known here; each rule keeps its own token type.
 */
public interface LexerTokens {
    /**
     * Each rule has its own instance, because token types are told apart by identity. The debug
     * name plays no part in that.
     */
    IElementType RULE_3 = new ParamElementType("RULE_3");
    IElementType RULE_4 = new ParamElementType("RULE_4");
    IElementType RULE_5 = new ParamElementType("RULE_5");
    IElementType RULE_6 = new ParamElementType("RULE_6");
    IElementType RULE_7 = new ParamElementType("RULE_7");
    IElementType RULE_8 = new ParamElementType("RULE_8");
    IElementType RULE_9 = new ParamElementType("RULE_9");
    IElementType RULE_10 = new ParamElementType("RULE_10");
    IElementType RULE_11 = new ParamElementType("RULE_11");
    IElementType RULE_12 = new ParamElementType("RULE_12");
    IElementType RULE_13 = new ParamElementType("RULE_13");
    IElementType RULE_14 = new ParamElementType("RULE_14");
    IElementType RULE_15 = new ParamElementType("RULE_15");
}
