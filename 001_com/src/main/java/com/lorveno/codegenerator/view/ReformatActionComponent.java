/*
 * This project component listens to every action just before it runs and steps in for reformat
 * actions on mapper XML files, unless the profile selects the IDE formatter. For the direct
 * reformat action it runs ReformatHelper on the top-level file. For the reformat-file dialog it
 * only shows a warning naming the ReformatCode shortcut to use instead. The subscription is made
 * in the constructor, so it exists from component creation onward.
 */
package com.lorveno.codegenerator.view;

import com.lorveno.codegenerator.formatter.FormattingData;
import com.lorveno.codegenerator.formatter.ReformatHelper;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.completion2.XmlMapperUtil;
import com.intellij.codeInsight.actions.ReformatCodeAction;
import com.intellij.codeInsight.actions.ShowReformatFileDialog;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Shortcut;
import com.intellij.openapi.actionSystem.ex.AnActionListener;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.keymap.Keymap;
import com.intellij.openapi.keymap.KeymapManager;
import com.intellij.openapi.keymap.KeymapUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class ReformatActionComponent implements ProjectComponent {

    /**
     * Key for attaching FormattingData to a user-data holder.
     */
    public static Key<FormattingData> formattingKey = Key.create("mybaitsFormatting");

    public ReformatActionComponent(@NotNull Project project) {
        project.getMessageBus().connect().subscribe(AnActionListener.TOPIC,new AnActionListener() {
            @Override
            public void beforeActionPerformed(AnAction action, AnActionEvent event) {
                // Checking this before the action type means choosing the IDE formatter disables
                // both branches below.
                if(SettingsProvider.getProfile().useIdeaFormatter()){
                    return;
                }
                if(action instanceof ReformatCodeAction){
                    PsiFile psiFile = event.getDataContext().getData(CommonDataKeys.PSI_FILE);
                    if(psiFile != null){
                        InjectedLanguageManager instance = InjectedLanguageManager.getInstance(project);
                        // Inside injected-language text the data context can give the injected
                        // file, so it is mapped to the top-level file before the mapper check.
                        psiFile = instance.getTopLevelFile(psiFile);
                        if(psiFile != null && XmlMapperUtil.isMapperFile(psiFile)){
                            // Because this runs in beforeActionPerformed, the plugin's reformat
                            // happens before the IDE's own ReformatCodeAction runs on the same
                            // file.
                            ReformatHelper.reformatFile(psiFile,project,false);
                        }
                    }
                }
                if(action instanceof ShowReformatFileDialog){
                    PsiFile data = event.getDataContext().getData(CommonDataKeys.PSI_FILE);
                    if(data != null && XmlMapperUtil.isMapperFile(data)){
                        KeymapManager instance = KeymapManager.getInstance();
                        Keymap activeKeymap = instance.getActiveKeymap();
                        Shortcut[] shortcutList = activeKeymap.getShortcuts("ReformatCode");
                        // If ReformatCode has no binding, shortcuts stays empty and the message
                        // shows no shortcut; when there are several bindings, only the first is
                        // shown.
                        String shortcuts = "";
                        if(shortcutList.length > 0){
                            shortcuts +=  KeymapUtil.getShortcutText(shortcutList[0]) ;
                        }
                        Notification notification = new Notification("mybatisCodeHelper", "Use reformat file dialog is not accurate current not accurate for mybatis xml file",
                                "Please use " + shortcuts + " instead", NotificationType.WARNING, null);
                        notification.notify(project);
                    }

                }
            }
        });
    }

}
