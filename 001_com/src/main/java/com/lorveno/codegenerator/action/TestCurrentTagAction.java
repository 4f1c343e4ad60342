/*
 * Opens a TagPreviewDialog for the tag given at construction when the action fires. The work is
 * deferred with invokeLater, and the dialog opens only if ActivationManager reports the project
 * activated; ActionTracker is notified first.
 */
package com.lorveno.codegenerator.action;

import com.lorveno.codegenerator.action2.BackgroundAction;
import com.lorveno.codegenerator.validation.ActivationManager;
import com.lorveno.codegenerator.v.ActionTracker;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.xml.XmlTag;

public class TestCurrentTagAction extends BackgroundAction {

    private XmlTag xmlTag;

    public TestCurrentTagAction(XmlTag xmlTag) {
        super("Test current xml tag", null, AllIcons.RunConfigurations.TestState.Run);
        this.xmlTag = xmlTag;
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        ApplicationManager.getApplication().invokeLater(new Runnable() {
            @Override
            public void run() {
                if (!ActivationManager.checkActivated(e.getProject())) {
                    return;
                }
                ActionTracker.trackAction();
                // The dialog is modeless, so show returns at once; false turns off testMode.
                new TagPreviewDialog(e.getProject(), xmlTag, false).show();
            }
        });
    }

}
