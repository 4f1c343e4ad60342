/*
 * Hands ChainCompletionInsertHandler an insertion context over a bare editor and checks text and
 * caret. After the completed name of a #{ parameter, the handler leaves a closing brace and a
 * space, adding the brace only when it is missing, and the caret ends after the space.
 */
package com.lorveno.codegenerator.view.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.host.StandInHost;

/** The insert handler the #{…} parameter completion of the mapper XML hands its lookup items. */
class ChainCompletionInsertHandlerTest {
    /**
     * Shared by both tests: started once before them and closed once after.
     */
    private static StandInHost host;

    @BeforeAll
    static void start() {
        host = StandInHost.start(Path.of("src/test/resources/sample-project"));
    }

    @AfterAll
    static void close() {
        host.close();
    }

    /** "userId" completed in an editor on the text, the lookup's text ending at the tail offset. */
    private static Editor complete(String text, int tailOffset) {
        Editor editor = EditorFactory.getInstance().createEditor(EditorFactory.getInstance().createDocument(text), host.getProject());
        // Offset 2 is just past "#{"; the handler's edits need the write command.
        WriteCommandAction.runWriteCommandAction(host.getProject(), () -> ChainCompletionInsertHandler.INSTANCE.handleInsert(
                new InsertionContext(editor, null, 2, tailOffset), LookupElementBuilder.create("userId")));
        return editor;
    }

    @Test
    void aCompletedParameterIsClosedWithABraceAndASpace() {
        // Tail 8 is right after userId, before the line break.
        Editor editor = complete("#{userId\n", 8);
        // "} " goes in at offset 8, and the line break moves after it.
        assertEquals("#{userId} \n", editor.getDocument().getText());
        // 8 plus the brace and the space gives 10.
        assertEquals(10, editor.getCaretModel().getOffset());
    }

    @Test
    void aBraceAlreadyThereGetsOnlyTheSpace() {
        Editor editor = complete("#{userId}", 8);
        // Only the space is added after the existing brace, and the caret again lands at 10.
        assertEquals("#{userId} ", editor.getDocument().getText());
        assertEquals(10, editor.getCaretModel().getOffset());
    }
}
