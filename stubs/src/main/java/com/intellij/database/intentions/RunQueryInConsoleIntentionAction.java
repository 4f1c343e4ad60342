// Stand-in for IntelliJ IDEA's com.intellij.database.intentions.RunQueryInConsoleIntentionAction (Database plugin, not
// served): lets the user choose one of the runners and runs the editor's SQL in its console. There are no consoles here.
package com.intellij.database.intentions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Editor;

import java.util.List;

public class RunQueryInConsoleIntentionAction {
    public static void chooseAndRunRunners(List<?> runners, Editor editor, AnActionEvent event) {
    }
}
