/*
 * Renders PSI elements in a list by prefixing the container text with the containing file's name.
 * The other overrides simply delegate to DefaultPsiElementCellRenderer, and INSTANCE offers one
 * shared renderer.
 */
package com.lorveno.codegenerator.view.renderer;

import com.intellij.ide.util.DefaultPsiElementCellRenderer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.awt.Component;

import javax.swing.JList;

/*
    show the file name in front of the container text.
 */
public class FileNameCellRenderer extends DefaultPsiElementCellRenderer{
    public static FileNameCellRenderer INSTANCE = new FileNameCellRenderer();

    @Override
    public String getElementText(final PsiElement element) {

        return super.getElementText(element);
    }

    @Override
    public String getContainerText(final PsiElement element, final String name) {
        // For an element in a file named UserMapper.xml, the result is "UserMapper.xml  " followed
        // by the usual container text, with two spaces between.
        PsiFile containingFile = element.getContainingFile();
        return containingFile.getName() + "  " + super.getContainerText(element, name);
    }


    @Override
    public Component getListCellRendererComponent(final JList list,
                                                  final Object value,
                                                  final int index,
                                                  final boolean isSelected,
                                                  final boolean cellHasFocus) {
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }

}
