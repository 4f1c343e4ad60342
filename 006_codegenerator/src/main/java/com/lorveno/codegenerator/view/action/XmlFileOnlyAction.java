/*
 * Shows this background action only when the current PSI file is one that MapperXmlLocator
 * recognizes as a mapper XML; update hides it in every other case.
 */
package com.lorveno.codegenerator.view.action;

import com.lorveno.codegenerator.action2.BackgroundAction;
import com.lorveno.codegenerator.util.MapperXmlLocator;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;

public class XmlFileOnlyAction extends BackgroundAction {

    @Override
    public void actionPerformed(AnActionEvent e) {
        final PsiFile data = e.getData(CommonDataKeys.PSI_FILE);
        if (!(data instanceof XmlFile)) {
            return;
        }
    }

    @Override
    public void update(AnActionEvent e) {
        // Without a PSI file in the event data, e.g. when no file is in context, the action is
        // hidden.
        final PsiFile data = e.getData(CommonDataKeys.PSI_FILE);
        if (data == null) {
            e.getPresentation().setVisible(false);
            return;
        }
        // Any file that is not a mapper XML, whether XML or not, also hides the action.
        boolean isMybatisXml = MapperXmlLocator.INSTANCE.isMapperXml(data);
        if (!isMybatisXml) {
            e.getPresentation().setVisible(false);
            return;
        }


        e.getPresentation().setVisible(true);
    }
}
