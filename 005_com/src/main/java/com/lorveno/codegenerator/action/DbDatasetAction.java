/*
 * Adds a database-browser action that opens the MyBatis generator dialog for the selected dataset
 * node. update shows and enables the action only when the event's browser tree node is a
 * DBDataset. actionPerformed checks that type again, runs the license check for the project, and
 * then opens a modal MybatisGeneratorDialog fed by a DbDatasetSource that wraps the dataset.
 */
package com.lorveno.codegenerator.action;

import com.lorveno.codegenerator.action2.BackgroundAction;
import com.lorveno.codegenerator.mapper.IconProvider;
import com.lorveno.codegenerator.mybatisGenerator.MybatisGeneratorDialog;
import com.lorveno.codegenerator.mybatisGenerator.source.dbn.DbDatasetSource;
import com.lorveno.codegenerator.license.LicenseChecker;
import com.dci.intellij.dbn.browser.model.BrowserTreeNode;
import com.dci.intellij.dbn.common.action.DataKeys;
import com.dci.intellij.dbn.object.DBDataset;
import com.intellij.openapi.actionSystem.AnActionEvent;

public class DbDatasetAction extends BackgroundAction {


    public DbDatasetAction() {
        super(IconProvider.getIcon());
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        BrowserTreeNode node = e.getData(DataKeys.BROWSER_TREE_NODE_DATA_KEY);
        if (!(node instanceof DBDataset)) {
            return;
        }
        // A failed license check stops the action silently, so no dialog appears.
        boolean validate = LicenseChecker.checkLicense(e.getProject());
        if (!validate) {
            return;
        }
        DBDataset dataset = (DBDataset) node;
        // The dataset name becomes the dialog's first argument. showAndGet blocks until the dialog
        // closes, and its result is ignored here.
        MybatisGeneratorDialog dialog = new MybatisGeneratorDialog(dataset.getName(), e.getProject(), new DbDatasetSource(dataset));
        dialog.showAndGet();
    }

    @Override
    public void update(AnActionEvent e) {
        BrowserTreeNode data = e.getData(DataKeys.BROWSER_TREE_NODE_DATA_KEY);
        if (data != null && data instanceof DBDataset) {
            e.getPresentation().setEnabledAndVisible(true);
        } else {
            e.getPresentation().setEnabledAndVisible(false);
        }
    }
}
