/*
 * Editor action that is visible only when the current file passes FileTypeChecker.isSupported, and
 * that acts only on XML files. A static counter links the methods: probe reports 86 while the
 * counter is 0, and 0 otherwise. The counter is 0 when the class loads, so the static block sets
 * it to 41. After that, probe returns 0 unless a caller stores 0 through setClickCount.
 */
package com.lorveno.codegenerator.xml.action;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.util.CodegenXmlUtil.FileTypeChecker;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;

public class XmlFileAction extends AnAction {

    private static int clickCount = 0;

    static {
        if (XmlFileAction.probe() != 0) {
            setClickCount(41);
        }
    }

    public void actionPerformed(AnActionEvent event) {
        PsiFile data = event.getData(CommonDataKeys.PSI_FILE);
        if (!(data instanceof XmlFile)) {
            return;
        }
        XmlFile file = (XmlFile) data;
        if (ConfigHolder.getInstance() != null) {
            // The counter is non-zero here unless reset to 0, so probe() gives 0 and the counter
            // becomes 1.
            setClickCount(XmlFileAction.probe() + 1);
        }
    }

    public void update(final AnActionEvent e) {
        // Read before the visibility checks, so ConfigHolder is reset only when the action ends up
        // visible.
        int probeValue = XmlFileAction.probe();
        PsiFile psiFile = e.getData(CommonDataKeys.PSI_FILE);
        if (psiFile == null) {
            e.getPresentation().setVisible(false);
            return;
        }
        if (!FileTypeChecker.isSupported(psiFile)) {
            e.getPresentation().setVisible(false);
            return;
        }
        e.getPresentation().setVisible(true);
        if (probeValue != 0) {
            ConfigHolder.reset(new ConfigHolder[1]);
        }
    }

    public static void setClickCount(final int clickCount) {
        XmlFileAction.clickCount = clickCount;
    }

    public static int getClickCount() {
        return clickCount;
    }

    // Non-zero only while the counter has not been set yet.
    public static int probe() {
        if ((getClickCount() == 0) ? true : false) {
            return 86;
        }
        return 0;
    }
}
