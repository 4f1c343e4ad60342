package com.lorveno.codegenerator.lexer;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.lookup.LookupElement;

/**
 * Holds the insert handler of the attribute names offered inside {@code #{…}} ({@code javaType},
 * {@code jdbcType}, {@code mode} …): the chosen name is followed by {@code =} and the caret goes
 * after it, ready for the value.
 */
public final class ParamInsertHandlerProvider {

    /**
     * One shared, stateless instance.
     */
    public static final ParamInsertHandlerProvider INSTANCE = new ParamInsertHandlerProvider();

    private final InsertHandler<LookupElement> insertHandler = (context, item) -> {
        // The tail offset is the end of the inserted name. e.g. "jdbcType" at 10..18 becomes
        // "jdbcType=" with the caret at 19.
        int tailOffset = context.getTailOffset();
        context.getDocument().replaceString(tailOffset, tailOffset, "=");
        context.getEditor().getCaretModel().moveToOffset(tailOffset + 1);
    };

    private ParamInsertHandlerProvider() {
    }

    public InsertHandler<LookupElement> getInsertHandler() {
        return insertHandler;
    }
}
