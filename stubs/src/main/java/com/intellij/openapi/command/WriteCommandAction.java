// Stand-in for the IDE's class com.intellij.openapi.command.WriteCommandAction (the IDE is not on Maven Central).
// Runs the command at once, inside the application's write action.
package com.intellij.openapi.command;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public abstract class WriteCommandAction<T> {
    protected WriteCommandAction(Project project, PsiFile... files) {
    }

    /** The command's body, in the old form that subclasses override. */
    protected abstract void run(Result<T> result) throws Throwable;

    protected boolean isGlobalUndoAction() {
        return false;
    }

    public void execute() {
        Result<T> result = new Result<>();
        ApplicationManager.getApplication().runWriteAction(() -> {
            try {
                run(result);
            } catch (RuntimeException | Error e) {
                throw e;
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        });
    }

    public static void runWriteCommandAction(Project project, Runnable runnable) {
        // a command, as in the IDE: documents refuse edits outside one
        CommandProcessor.getInstance().executeCommand(project,
                () -> ApplicationManager.getApplication().runWriteAction(runnable), null, null);
    }

    public static <T> T runWriteCommandAction(Project project, com.intellij.openapi.util.Computable<T> computable) {
        return ApplicationManager.getApplication().runWriteAction(
                (com.intellij.openapi.util.ThrowableComputable<T, RuntimeException>) computable::compute);
    }

    public static void runWriteCommandAction(Project project, String commandName, String groupId, Runnable runnable,
                                             PsiFile... files) {
        ApplicationManager.getApplication().runWriteAction(runnable);
    }

}
