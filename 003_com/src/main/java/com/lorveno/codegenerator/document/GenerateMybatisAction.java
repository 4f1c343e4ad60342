/*
 * Context-menu action that opens a table-generation dialog for a database table. Both methods read
 * the PSI element from the event and restrict themselves to a DbTable when ConfigFlags says so:
 * isDisabled in actionPerformed, not isEnabled in update. actionPerformed also requires an active
 * project profile, then passes the table name, the project and a DatabaseTableSource wrapping the
 * table to TableGenerateDialog.
 */
package com.lorveno.codegenerator.document;

import com.lorveno.codegenerator.completion2.IconProvider;
import com.lorveno.codegenerator.mybatisGenerator.TableGenerateDialog;
import com.lorveno.codegenerator.mybatisGenerator.tablesource.ide.DatabaseTableSource;
import com.lorveno.codegenerator.startup.ProfileRegistry;
import com.intellij.database.psi.DbTable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.psi.PsiElement;

public class GenerateMybatisAction
extends AnAction {
    public GenerateMybatisAction() {
        super(IconProvider.getDefaultIcon());
    }

    public void actionPerformed(AnActionEvent anActionEvent) {
        PsiElement psiElement = anActionEvent.getData(LangDataKeys.PSI_ELEMENT);
        // Only when isDisabled is true does a non-table element end the action here; otherwise the
        // cast below runs without a type check.
        boolean disabled = ConfigFlags.isDisabled();
        if (disabled) {
            if (!(psiElement instanceof DbTable)) {
                return;
            }
        }
        DbTable dbTable = (DbTable)psiElement;
        if (!ProfileRegistry.isActive(anActionEvent.getProject())) {
            return;
        }
        TableGenerateDialog databaseEditDialog = new TableGenerateDialog(dbTable.getName(), anActionEvent.getProject(), new DatabaseTableSource(dbTable));
        databaseEditDialog.showAndGet();
    }

    public void update(AnActionEvent anActionEvent) {
        boolean enabled = ConfigFlags.isEnabled();
        PsiElement psiElement = anActionEvent.getData(LangDataKeys.PSI_ELEMENT);
        // With the flag off, visibility follows the element type; with it on, the presentation is
        // left as it was.
        if (!enabled) {
            if (psiElement instanceof DbTable) {
                anActionEvent.getPresentation().setVisible(true);
                return;
            }
            anActionEvent.getPresentation().setVisible(false);
        }
    }
}
