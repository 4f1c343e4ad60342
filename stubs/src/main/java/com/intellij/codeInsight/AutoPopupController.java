// Stand-in for the IDE's com.intellij.codeInsight.AutoPopupController (not in the kotlin-compiler jar).
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiFile;

/**
 * getInstance builds a new controller on each call here, whereas the IDE returns the project's
 * single instance.
 */
public class AutoPopupController {
    public static AutoPopupController getInstance(Project project) {
        return new AutoPopupController();
    }

    /**
     * This does nothing here, whereas the IDE schedules the completion popup.
     */
    public void scheduleAutoPopup(Editor editor) {
    }

    public void autoPopupMemberLookup(Editor editor, Condition<? super PsiFile> condition) {
    }
}
