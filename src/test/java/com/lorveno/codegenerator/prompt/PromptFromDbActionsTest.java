package com.lorveno.codegenerator.prompt;

import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbTable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.psi.PsiElement;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInHost;

import java.awt.datatransfer.DataFlavor;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** "MyBatis generator profile prompt" of the Database tool window: offered on a selected table, its prompt goes to the clipboard. */
class PromptFromDbActionsTest {

    @Test
    void profilePromptNamesTheSelectedTable(@TempDir Path projectDir) throws Exception {
        StandInHost host = StandInHost.start(projectDir);
        try {
            PsiElement table = table("user", "local-maria");

            String profilePrompt = perform(host, "com.lorveno.codegenerator.prompt.GenerateMybatisGeneratorProfilePromptFromDbAction", table);
            assertTrue(profilePrompt.contains("Data source: local-maria\nTable: user"), profilePrompt);
            assertTrue(profilePrompt.contains("Project path: " + host.getProject().getBasePath()), profilePrompt);

            assertFalse(update(host, "com.lorveno.codegenerator.prompt.GenerateMybatisGeneratorProfilePromptFromDbAction", null));
        } finally {
            host.close();
        }
    }

    private static String perform(StandInHost host, String id, Object selected) throws Exception {
        AnAction action = ActionManager.getInstance().getAction(id);
        AnActionEvent event = event(host, action, selected);
        action.update(event);
        assertTrue(event.getPresentation().isEnabledAndVisible(), id);
        CopyPasteManager.getInstance().setContents(null);
        action.actionPerformed(event);
        return (String) CopyPasteManager.getInstance().getContents().getTransferData(DataFlavor.stringFlavor);
    }

    private static boolean update(StandInHost host, String id, Object selected) {
        AnAction action = ActionManager.getInstance().getAction(id);
        AnActionEvent event = event(host, action, selected);
        action.update(event);
        return event.getPresentation().isEnabledAndVisible();
    }

    private static AnActionEvent event(StandInHost host, AnAction action, Object selected) {
        PsiElement[] elements = selected instanceof PsiElement ? new PsiElement[]{(PsiElement) selected} : new PsiElement[0];
        Map<String, Object> data = Map.of(CommonDataKeys.PROJECT.getName(), host.getProject(), LangDataKeys.PSI_ELEMENT_ARRAY.getName(), elements);
        return new AnActionEvent(null, data::get, "DatabaseViewPopup", action.getTemplatePresentation().clone(), ActionManager.getInstance(), 0);
    }

    private static PsiElement table(String name, String dataSourceName) {
        DbDataSource dataSource = (DbDataSource) Proxy.newProxyInstance(DbDataSource.class.getClassLoader(), new Class<?>[]{DbDataSource.class},
                (p, m, a) -> m.getName().equals("getName") ? dataSourceName : null);
        return (PsiElement) Proxy.newProxyInstance(DbTable.class.getClassLoader(), new Class<?>[]{DbTable.class}, (p, m, a) -> switch (m.getName()) {
            case "getName" -> name;
            case "getDataSource" -> dataSource;
            case "equals" -> p == a[0];
            case "hashCode" -> System.identityHashCode(p);
            default -> m.getReturnType() == boolean.class ? false : null;
        });
    }
}
