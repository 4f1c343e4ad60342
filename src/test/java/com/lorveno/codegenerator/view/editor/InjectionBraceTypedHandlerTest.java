package com.lorveno.codegenerator.view.editor;

import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import org.junit.jupiter.api.Test;
import standin.host.StandInHost;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

class InjectionBraceTypedHandlerTest {

    @Test
    void aBraceTypedAfterHashInSqlAnnotationIsClosed() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        try {
            String text = "interface M {\n  @org.apache.ibatis.annotations.Select(\"select * from t where id = #{\")\n  Object find(long id);\n}\n";
            PsiFile file = PsiFileFactory.getInstance(host.getProject()).createFileFromText("M.java", JavaLanguage.INSTANCE, text, true, false);
            StringBuilder documentText = new StringBuilder(text);
            int caret = text.indexOf("#{") + 2;
            Editor editor = editorAt(documentText, caret);

            TypedHandlerDelegate.Result result = new InjectionBraceTypedHandler().charTyped('{', host.getProject(), editor, file);

            assertEquals(TypedHandlerDelegate.Result.STOP, result);
            assertEquals(text.replace("#{", "#{}"), documentText.toString());
        } finally {
            host.close();
        }
    }

    /** An editor on the text, with the caret at the offset. */
    private static Editor editorAt(StringBuilder text, int offset) {
        Document document = (Document) Proxy.newProxyInstance(Document.class.getClassLoader(), new Class<?>[]{Document.class},
                (proxy, method, args) -> switch (method.getName()) {
                    case "getImmutableCharSequence" -> text.toString();
                    case "replaceString" -> {
                        text.replace((int) args[0], (int) args[1], args[2].toString());
                        yield null;
                    }
                    default -> method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, args) : null;
                });
        CaretModel caretModel = (CaretModel) Proxy.newProxyInstance(CaretModel.class.getClassLoader(), new Class<?>[]{CaretModel.class},
                (proxy, method, args) -> method.getName().equals("getOffset") ? offset : null);
        return (Editor) Proxy.newProxyInstance(Editor.class.getClassLoader(), new Class<?>[]{Editor.class},
                (proxy, method, args) -> switch (method.getName()) {
                    case "getDocument" -> document;
                    case "getCaretModel" -> caretModel;
                    default -> null;
                });
    }
}
