package com.lorveno.codegenerator.intentions;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInHost;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** "Add @Param and Prefix Xml References" on a mapper interface (real Java PSI). */
class ParamAnnotationActionTest {

    @Test
    void offeredOnParametersAndAnnotatesNothingWithoutAStatementTag(@TempDir Path projectDir) throws Exception {
        Path pkg = Files.createDirectories(projectDir.resolve("src/main/java/com/example"));
        String text = "package com.example;\npublic interface UserMapper {\n  Object find(User user);\n}\nclass User { String name; }\n";
        Files.writeString(pkg.resolve("UserMapper.java"), text);
        StandInHost host = StandInHost.start(projectDir);
        try {
            AnAction action = ActionManager.getInstance().getAction("MybatisCodeHelper.AddParamAnnotation");
            PsiFile file = PsiManager.getInstance(host.getProject())
                    .findFile(LocalFileSystem.getInstance().findFileByIoFile(pkg.resolve("UserMapper.java").toFile()));

            AnActionEvent onParameter = event(host, action, file, text.indexOf("user)"));
            action.update(onParameter);
            assertTrue(onParameter.getPresentation().isVisible());
            AnActionEvent onMethodName = event(host, action, file, text.indexOf("find"));
            action.update(onMethodName);
            assertFalse(onMethodName.getPresentation().isVisible());

            // no mapper XML holds the method's statement: the parameter is left as it is
            action.actionPerformed(onParameter);
            assertFalse(file.getText().contains("@org.apache.ibatis.annotations.Param"), file.getText());
        } finally {
            host.close();
        }
    }

    private static AnActionEvent event(StandInHost host, AnAction action, PsiFile file, int offset) {
        Caret caret = (Caret) Proxy.newProxyInstance(Caret.class.getClassLoader(), new Class<?>[]{Caret.class},
                (p, m, a) -> m.getName().equals("getOffset") ? offset : null);
        Map<String, Object> data = Map.of(CommonDataKeys.PROJECT.getName(), host.getProject(), CommonDataKeys.PSI_FILE.getName(), file,
                CommonDataKeys.PSI_ELEMENT.getName(), file.findElementAt(offset), CommonDataKeys.CARET.getName(), caret);
        return new AnActionEvent(null, data::get, "EditorPopup", action.getTemplatePresentation().clone(), ActionManager.getInstance(), 0);
    }
}
