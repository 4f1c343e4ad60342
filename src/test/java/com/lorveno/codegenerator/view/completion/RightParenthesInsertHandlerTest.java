package com.lorveno.codegenerator.view.completion;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class RightParenthesInsertHandlerTest {

    private int caret;

    private String complete(String text, int tailOffset) {
        StringBuilder content = new StringBuilder(text);
        // the document of the editor: its text and replaceString are all the handler uses
        Document document = (Document) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Document.class}, (proxy, method, args) -> {
            if (method.getName().equals("replaceString")) {
                content.replace((Integer) args[0], (Integer) args[1], args[2].toString());
                return null;
            }
            return content.toString();
        });
        Editor editor = new Editor() {
            public Document getDocument() {
                return document;
            }

            public Project getProject() {
                return null;
            }

            public CaretModel getCaretModel() {
                return new CaretModel() {
                    public int getOffset() {
                        return caret;
                    }

                    public void moveToOffset(int offset) {
                        caret = offset;
                    }
                };
            }

            public SelectionModel getSelectionModel() {
                return null;
            }
        };
        RightParenthesInsertHandler.INSTANCE.handleInsert(new InsertionContext(editor, null, 2, tailOffset), LookupElementBuilder.create("userId"));
        return document.getText();
    }

    @Test
    void theBraceIsClosedAfterTheParameterAndTheCaretPutBehindIt() {
        assertEquals("#{userId} and", complete("#{userId and", 8));
        assertEquals(9, caret);
    }

    @Test
    void aBraceAlreadyThereIsNotDoubled() {
        assertEquals("#{userId}", complete("#{userId}", 8));
        assertEquals(9, caret);
    }
}
