// Stand-in for the IDE's com.intellij.codeInsight.navigation.NavigationGutterIconBuilder (not in the kotlin-compiler jar):
// builds a gutter marker that navigates to its targets, its tooltip the text or title set.
package com.intellij.codeInsight.navigation;

import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.navigation.GotoRelatedItem;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.List;

public class NavigationGutterIconBuilder<T> {
    private final Icon icon;
    private final List<T> targets = new ArrayList<>();
    private GutterIconRenderer.Alignment alignment = GutterIconRenderer.Alignment.CENTER;
    private String tooltip;

    private NavigationGutterIconBuilder(Icon icon) {
        this.icon = icon;
    }

    public static NavigationGutterIconBuilder<PsiElement> create(Icon icon) {
        return new NavigationGutterIconBuilder<>(icon);
    }

    public NavigationGutterIconBuilder<T> setAlignment(GutterIconRenderer.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public NavigationGutterIconBuilder<T> setTarget(T target) {
        targets.clear();
        if (target != null) {
            targets.add(target);
        }
        return this;
    }

    public NavigationGutterIconBuilder<T> setTooltipTitle(String tooltipTitle) {
        tooltip = tooltipTitle;
        return this;
    }

    /**
     * The renderer is ignored here; the IDE's builder uses it to draw the targets in the
     * navigation popup.
     */
    public NavigationGutterIconBuilder<T> setCellRenderer(javax.swing.ListCellRenderer<?> cellRenderer) {
        return this;
    }

    public RelatedItemLineMarkerInfo<PsiElement> createLineMarkerInfo(PsiElement element) {
        List<GotoRelatedItem> items = new ArrayList<>();
        for (T target : targets) {
            if (target instanceof PsiElement) {
                items.add(new GotoRelatedItem((PsiElement) target));
            }
        }
        String text = tooltip;
        return new RelatedItemLineMarkerInfo<>(element, element.getTextRange(), icon, 0, e -> text, null, alignment, items);
    }
}
