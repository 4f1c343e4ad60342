/*
 * Adds a context action for a database table element that opens TableGenerateDialog, backed by a
 * DatabaseTableSource wrapping that table. update hides the action for any other kind of element.
 * actionPerformed checks the element type again and then the license before showing the dialog.
 */
package com.lorveno.codegenerator.dbinfo;

import com.lorveno.codegenerator.license.LicenseChecker;
import com.lorveno.codegenerator.mybatisGenerator.TableGenerateDialog;
import com.lorveno.codegenerator.mybatisGenerator.tablesource.ide.DatabaseTableSource;
import com.lorveno.codegenerator.completion2.IconProvider;
import com.intellij.database.psi.DbTable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.psi.PsiElement;

public class GenerateMyBatisAction extends AnAction {


    public GenerateMyBatisAction() {
        // The plugin's default icon is used as this action's icon.
        super(IconProvider.getDefaultIcon());
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        PsiElement data = e.getData(LangDataKeys.PSI_ELEMENT);
        // Checked again here because update only controls visibility and does not stop the action
        // from being invoked.
        if (!(data instanceof DbTable)) {
            return;
        }
        DbTable mTable = (DbTable) data;
        // The license check runs only after the type check, so only table selections reach it;
        // when it returns false, no dialog opens.
        if (!LicenseChecker.checkLicense(e.getProject())) {
            return;
        }
        // The table name becomes the dialog's first argument; the boolean that showAndGet returns
        // is not used.
        new TableGenerateDialog(mTable.getName(), e.getProject(), new DatabaseTableSource(mTable)).showAndGet();
    }

    // only show for database tables.
    @Override
    public void update(AnActionEvent e) {
        PsiElement data = e.getData(LangDataKeys.PSI_ELEMENT);
        if (data instanceof DbTable) {
            e.getPresentation().setVisible(true);
        } else {
            e.getPresentation().setVisible(false);
        }
    }
}
