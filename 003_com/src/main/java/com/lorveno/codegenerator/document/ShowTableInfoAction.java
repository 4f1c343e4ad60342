/*
 * Action that shows a template preview dialog for a selected database table and then records a
 * tracking event. Unless ConfigFlags.isEnabled is true, it acts and is visible only for a DbTable.
 * actionPerformed additionally needs the project's profile to be active. The static initializer
 * builds the event identifier and obtains the logger used as tracker, so both exist before any
 * action method runs.
 */
package com.lorveno.codegenerator.document;

import com.lorveno.codegenerator.log.Logger2;
import com.lorveno.codegenerator.log.LoggerFactory;
import com.lorveno.codegenerator.startup.ProfileRegistry;
import com.lorveno.codegenerator.tablepreview.dialog.TemplatePreviewDialog;
import com.intellij.database.psi.DbTable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.psi.PsiElement;

import org.mybatis.generator.api.IntellijTableInfo;

public class ShowTableInfoAction extends AnAction {

    public void actionPerformed(AnActionEvent anActionEvent) {
        boolean enabled = ConfigFlags.isEnabled();
        PsiElement psiElement = (PsiElement)anActionEvent.getData(LangDataKeys.PSI_ELEMENT);
        boolean bl = enabled;
        if (!bl) {
            if (!(psiElement instanceof DbTable)) {
                return;
            }
        }
        DbTable dbTable = (DbTable)psiElement;
        if (!ProfileRegistry.isActive(anActionEvent.getProject())) {
            return;
        }
        // ConfigFlags converts the PSI table into the IntellijTableInfo that the preview dialog
        // renders.
        IntellijTableInfo intellijTableInfo = ConfigFlags.buildTableInfo(dbTable);
        new TemplatePreviewDialog(anActionEvent.getProject(), intellijTableInfo, true).show();
        // Runs only after show() returns; the early returns above skip tracking entirely.
        tracker.track(trackingEventId);
    }

    public void update(AnActionEvent anActionEvent) {
        boolean enabled = ConfigFlags.isEnabled();
        PsiElement psiElement = (PsiElement)anActionEvent.getData(LangDataKeys.PSI_ELEMENT);
        boolean bl = enabled;
        if (!bl) {
            if (psiElement instanceof DbTable) {
                anActionEvent.getPresentation().setVisible(true);
                return;
            }
            anActionEvent.getPresentation().setVisible(false);
        }
    }

    private static final String trackingEventId;
    private static Logger2 tracker;

    static {
        // XOR-decodes the obfuscated literal
        char[] cArray = "".toCharArray();
        // Each character is XORed with 122 combined with one of seven keys chosen by its index
        // modulo 7, so the keys repeat every seven characters; index 8, for example, takes the
        // case-1 key.
        for (int n = 0; n < cArray.length; n++) {
            int c3;
            switch (n % 7) {
                case 0: {
                    c3 = 81;
                    break;
                }
                case 1: {
                    c3 = 36;
                    break;
                }
                case 2: {
                    c3 = 4;
                    break;
                }
                case 3: {
                    c3 = 63;
                    break;
                }
                case 4: {
                    c3 = 110;
                    break;
                }
                case 5: {
                    c3 = 113;
                    break;
                }
                default: {
                    c3 = 39;
                }
            }
            cArray[n] = (char)(cArray[n] ^ (122 ^ c3));
        }
        // Interning makes the identifier the canonical pooled instance of that string.
        trackingEventId = new String(cArray).intern();
        // The logger is looked up once per class load and shared by every instance of this action.
        tracker = LoggerFactory.factory.getLogger(ShowTableInfoAction.class);
    }
}
