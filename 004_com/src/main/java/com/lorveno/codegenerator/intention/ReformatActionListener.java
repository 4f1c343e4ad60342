/*
 * Watches actions. Just before the platform's reformat-code action runs on a supported file, it
 * attaches fresh generator settings to that file's virtual file, asks for a reparse, and starts a
 * new thread running a ReformatTask for the file. The settings are stored under ActionOwner's key,
 * so any code holding the virtual file can read them.
 */
package com.lorveno.codegenerator.intention;

import com.lorveno.codegenerator.util.CodegenXmlUtil;
import com.lorveno.codegenerator.methodinfo.GeneratorSettings;
import com.intellij.codeInsight.actions.ReformatCodeAction;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.ex.AnActionListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.util.FileContentUtilCore;

class ReformatActionListener implements AnActionListener {
    ReformatActionListener(ActionOwner owner, Project project) {
        this.owner = owner;
        this.project = project;
    }

    final Project project;
    final ActionOwner owner;

    public void beforeActionPerformed(AnAction action, DataContext dataContext, AnActionEvent event) {
        if (action instanceof ReformatCodeAction) {
            // The file comes from the action's data context and can be null, for example when no
            // file is in focus; actions other than reformat are ignored entirely.
            PsiFile file = (PsiFile) dataContext.getData(CommonDataKeys.PSI_FILE);
            if (file != null && CodegenXmlUtil.isSupportedFile(file)) {
                // The settings record that generation is on, the file's text length before
                // reformatting, and the start time in milliseconds.
                GeneratorSettings settings = new GeneratorSettings();
                settings.setEnabled(true);
                settings.setTextLength(file.getTextLength());
                settings.setStartTime(System.currentTimeMillis());
                file.getVirtualFile().putUserData(ActionOwner.GENERATOR_SETTINGS_KEY, settings);
                // The reparse is requested only after the user data is attached. The background
                // task then gets both this listener and the file.
                FileContentUtilCore.reparseFiles(new VirtualFile[]{file.getVirtualFile()});
                (new Thread(new ReformatTask(this, file))).start();
            }
        }

    }
}
