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
        // No command wraps this, unlike the IDE.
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
        // a command, as in the IDE: documents refuse edits outside one; its failure reaches the caller as in the IDE
        // (the core's command processor drops it)
        RuntimeException[] failure = new RuntimeException[1];
        Error[] error = new Error[1];
        CommandProcessor.getInstance().executeCommand(project, () -> {
            try {
                ApplicationManager.getApplication().runWriteAction(runnable);
            } catch (RuntimeException e) {
                failure[0] = e;
            } catch (Error e) {
                error[0] = e;
            }
        }, null, null);
        if (failure[0] != null) {
            throw failure[0];
        }
        if (error[0] != null) {
            throw error[0];
        }
    }

    /** The same, giving the result: a command too. */
    public static <T> T runWriteCommandAction(Project project, com.intellij.openapi.util.Computable<T> computable) {
        java.util.List<T> result = new java.util.ArrayList<>(1);
        runWriteCommandAction(project, () -> {
            result.add(computable.compute());
        });
        return result.get(0);
    }

    public static void runWriteCommandAction(Project project, String commandName, String groupId, Runnable runnable,
                                             PsiFile... files) {
        // This runs no command and drops the name, group and files; the IDE runs a named command.
        ApplicationManager.getApplication().runWriteAction(runnable);
    }

}
