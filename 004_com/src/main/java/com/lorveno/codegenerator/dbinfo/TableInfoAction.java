/*
 * Adds a context action for a database table element that converts the table into an
 * IntellijTableInfo and opens CodeGenDialog with it. update makes the action visible only for
 * tables. Invocation needs both a table element and a passing license check, and it logs a fixed
 * message once show() returns. The message and the logger are both set up once, in the static
 * initializer.
 */
package com.lorveno.codegenerator.dbinfo;

import com.lorveno.codegenerator.license.LicenseChecker;
import com.lorveno.codegenerator.logging.Logger;
import com.lorveno.codegenerator.logging.LoggerFactory;
import com.lorveno.codegenerator.plugin.dbinfo.dialog.CodeGenDialog;
import com.intellij.database.psi.DbTable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.psi.PsiElement;

import org.mybatis.generator.api.IntellijTableInfo;

public class TableInfoAction extends AnAction {

    /**
     * Built once in the static block and reused for every log call.
     */
    private static final String logMessage;

    private static Logger logger;

    static {
        // Each char is XORed with 78 combined with a mask that cycles through seven values by
        // index, so index 7 reuses the mask of index 0.
        char[] chars = "".toCharArray();
        int key = 78;
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 34;
                    break;
                case 4:
                    mask = 71;
                    break;
                case 5:
                    mask = 99;
                    break;
                default:
                    mask = 97;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        logMessage = new String(chars).intern();
        // Set after the message, since actionPerformed needs both and the static block runs before
        // any action event.
        logger = LoggerFactory.INSTANCE.forClass(TableInfoAction.class);
    }


    @Override
    public void actionPerformed(AnActionEvent e) {
        PsiElement data = e.getData(LangDataKeys.PSI_ELEMENT);
        // update only hides the action, so the element type is checked again before the cast.
        if (!(data instanceof DbTable)) {
            return;
        }
        DbTable mTable = (DbTable) data;
        if (!LicenseChecker.checkLicense(e.getProject())) {
            return;
        }
        // The conversion runs only after the license passes, so nothing is converted for an
        // unlicensed project.
        IntellijTableInfo tableInfo = TableInfoConverter.toTableInfo(mTable);
        new CodeGenDialog(e.getProject(), tableInfo).show();
        // This runs after show() returns and only on the path that reached the dialog.
        logger.info(logMessage);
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
