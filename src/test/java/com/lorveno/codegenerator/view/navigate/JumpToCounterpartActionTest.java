package com.lorveno.codegenerator.view.navigate;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import org.junit.jupiter.api.Test;
import standin.host.StandInEditor;
import standin.host.StandInHost;

import java.nio.file.Path;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JumpToCounterpartActionTest {

    @Test
    void offeredOnWritableMapperInterfacesOnly() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        try {
            JumpToCounterpartAction action = (JumpToCounterpartAction) ActionManager.getInstance().getAction("MybatisCodeHelper.JumpToCounterpart");
            PsiFileFactory factory = PsiFileFactory.getInstance(host.getProject());
            PsiFile mapper = factory.createFileFromText("UserMapper.java", JavaLanguage.INSTANCE, "package com.example;\npublic interface UserMapper {}\n");
            PsiFile service = factory.createFileFromText("UserService.java", JavaLanguage.INSTANCE, "package com.example;\npublic class UserService {}\n");

            AnActionEvent onMapper = event(host, action, mapper);
            action.update(onMapper);
            assertTrue(onMapper.getPresentation().isVisible());
            // with no mapper XML to go to, the jump does nothing
            action.actionPerformed(onMapper);

            AnActionEvent onService = event(host, action, service);
            action.update(onService);
            assertFalse(onService.getPresentation().isVisible());
        } finally {
            host.close();
        }
    }

    @Test
    void fromAStatementOfTheMapperXmlToItsMethod() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        try {
            Path xml = Path.of("src/main/resources/com/example/mapper/UserMapper.xml");
            host.openEditor(xml, "19:20"); // <select id="selectByIds" ...>
            assertTrue(host.performAction("MybatisCodeHelper.JumpToCounterpart", xml));
            StandInEditor editor = (StandInEditor) FileEditorManager.getInstance(host.getProject()).getSelectedTextEditor();
            assertEquals("UserMapper.java", editor.getVirtualFile().getName());
            int offset = editor.getCaretModel().getOffset();
            assertTrue(editor.getDocument().getText().startsWith("selectByIds(", offset), editor.getDocument().getText().substring(offset));
        } finally {
            host.close();
        }
    }

    private static AnActionEvent event(StandInHost host, JumpToCounterpartAction action, PsiFile file) {
        Map<String, Object> data = Map.of(CommonDataKeys.PROJECT.getName(), host.getProject(), CommonDataKeys.PSI_FILE.getName(), file);
        return new AnActionEvent(null, data::get, "EditorPopup", action.getTemplatePresentation().clone(), ActionManager.getInstance(), 0);
    }
}
