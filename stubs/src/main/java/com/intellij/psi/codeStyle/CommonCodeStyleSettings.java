// Stand-in for the IDE's com.intellij.psi.codeStyle.CommonCodeStyleSettings (not in the kotlin-compiler jar).
package com.intellij.psi.codeStyle;

/** The options the formatters read, with the IDE's defaults. */
public class CommonCodeStyleSettings {
    public static final int DO_NOT_WRAP = 0;
    public static final int WRAP_AS_NEEDED = 1;
    public static final int WRAP_ALWAYS = 2;

    public boolean SPACE_AFTER_COMMA = true;
    public boolean SPACE_BEFORE_COMMA;
    public boolean SPACE_AFTER_QUEST = true;
    public boolean SPACE_BEFORE_QUEST = true;
    public boolean SPACE_AFTER_COLON = true;
    public boolean SPACE_BEFORE_COLON = true;
    public boolean SPACE_WITHIN_PARENTHESES;
    public boolean SPACE_WITHIN_BRACES;
    public boolean SPACE_WITHIN_BRACKETS;
    public boolean SPACE_AROUND_ADDITIVE_OPERATORS = true;
    public boolean SPACE_AROUND_MULTIPLICATIVE_OPERATORS = true;
    public boolean SPACE_AROUND_UNARY_OPERATOR;
    public boolean SPACE_AROUND_EQUALITY_OPERATORS = true;
    public boolean SPACE_AROUND_RELATIONAL_OPERATORS = true;
    public boolean SPACE_AROUND_LOGICAL_OPERATORS = true;
    public boolean SPACE_AROUND_SHIFT_OPERATORS = true;
    public boolean SPACE_AROUND_BITWISE_OPERATORS = true;

    /** Indentation of a file, with the IDE's defaults. */
    public static class IndentOptions {
        public int TAB_SIZE = 4;
        public boolean USE_TAB_CHARACTER;
        public boolean SMART_TABS;
    }
}
