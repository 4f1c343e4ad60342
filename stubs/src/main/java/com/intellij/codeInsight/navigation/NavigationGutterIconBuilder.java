// Stand-in for the IDE's com.intellij.codeInsight.navigation.NavigationGutterIconBuilder (not in the kotlin-compiler jar).
package com.intellij.codeInsight.navigation;

import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;

public class NavigationGutterIconBuilder<T> {
    private final Icon icon;

    private NavigationGutterIconBuilder(Icon icon) {
        this.icon = icon;
    }

    public static NavigationGutterIconBuilder<PsiElement> create(Icon icon) {
        return new NavigationGutterIconBuilder<>(icon);
    }

    public NavigationGutterIconBuilder<T> setAlignment(GutterIconRenderer.Alignment alignment) {
        return this;
    }

    public NavigationGutterIconBuilder<T> setTarget(T target) {
        return this;
    }

    public NavigationGutterIconBuilder<T> setTooltipTitle(String tooltipTitle) {
        return this;
    }

    public NavigationGutterIconBuilder<T> setCellRenderer(javax.swing.ListCellRenderer<?> cellRenderer) {
        return this;
    }

    public RelatedItemLineMarkerInfo<PsiElement> createLineMarkerInfo(PsiElement element) {
        return new RelatedItemLineMarkerInfo<>(element);
    }
}
