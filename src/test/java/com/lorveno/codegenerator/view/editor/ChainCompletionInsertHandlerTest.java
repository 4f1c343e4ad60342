package com.lorveno.codegenerator.view.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

/** The insert handler the #{…} parameter completion of the mapper XML hands its lookup items. */
class ChainCompletionInsertHandlerTest {

    private int caret;

    private <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{type}, handler));
    }

    private String complete(String text, int tailOffset) {
        StringBuilder content = new StringBuilder(text);
        Document document = proxy(Document.class, (p, method, args) -> {
            if (method.getName().equals("replaceString")) {
                content.replace((Integer) args[0], (Integer) args[1], args[2].toString());
                return null;
            }
            return content.toString();
        });
        CaretModel caretModel = proxy(CaretModel.class, (p, method, args) -> {
            if (method.getName().equals("moveToOffset")) {
                caret = (Integer) args[0];
            }
            return null;
        });
        Editor editor = proxy(Editor.class, (p, method, args) -> method.getName().equals("getDocument") ? document
            : method.getName().equals("getCaretModel") ? caretModel : null);
        ChainCompletionInsertHandler.INSTANCE.handleInsert(new InsertionContext(editor, null, 2, tailOffset),
            LookupElementBuilder.create("userId"));
        return content.toString();
    }

    @Test
    void aCompletedParameterIsClosedWithABraceAndASpace() {
        assertEquals("#{userId} \n", complete("#{userId\n", 8));
        assertEquals(10, caret);
    }

    @Test
    void aBraceAlreadyThereGetsOnlyTheSpace() {
        assertEquals("#{userId} ", complete("#{userId}", 8));
        assertEquals(10, caret);
    }
}
