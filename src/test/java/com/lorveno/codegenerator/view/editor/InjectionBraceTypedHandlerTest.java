/*
 * Puts a Java file whose @Select literal ends in "#{" into an editor, with the caret just after
 * it. It then calls InjectionBraceTypedHandler.charTyped for '{' and checks that the handler
 * inserts "}" right there and stops further handling.
 */
package com.lorveno.codegenerator.view.editor;

import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import org.junit.jupiter.api.Test;
import standin.host.StandInHost;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

class InjectionBraceTypedHandlerTest {

    @Test
    void aBraceTypedAfterHashInSqlAnnotationIsClosed() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        try {
            String text = "interface M {\n  @org.apache.ibatis.annotations.Select(\"select * from t where id = #{\")\n  Object find(long id);\n}\n";
            // The last two arguments enable the event system and leave the file unmarked as a
            // copy; PsiDocumentManager then supplies its document for the editor.
            PsiFile file = PsiFileFactory.getInstance(host.getProject()).createFileFromText("M.java", JavaLanguage.INSTANCE, text, true, false);
            Editor editor = EditorFactory.getInstance().createEditor(PsiDocumentManager.getInstance(host.getProject()).getDocument(file), host.getProject());
            // The '{' is already in the text, as right after typing it.
            editor.getCaretModel().moveToOffset(text.indexOf("#{") + 2);

            // charTyped edits the document, so it runs in a write command; the cast selects the
            // overload that returns a value.
            TypedHandlerDelegate.Result result = WriteCommandAction.runWriteCommandAction(host.getProject(),
                    (com.intellij.openapi.util.Computable<TypedHandlerDelegate.Result>) () -> new InjectionBraceTypedHandler().charTyped('{', host.getProject(), editor, file));

            // STOP means handling of the typed character ends with this handler.
            assertEquals(TypedHandlerDelegate.Result.STOP, result);
            assertEquals(text.replace("#{", "#{}"), editor.getDocument().getText());
        } finally {
            host.close();
        }
    }
}
