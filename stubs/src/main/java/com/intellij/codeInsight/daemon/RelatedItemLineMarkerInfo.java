// Stand-in for the IDE's com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo (not in the kotlin-compiler jar).
package com.intellij.codeInsight.daemon;

import com.intellij.navigation.GotoRelatedItem;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;

import java.util.ArrayList;
import java.util.Collection;
import javax.swing.Icon;

public class RelatedItemLineMarkerInfo<T extends PsiElement> extends LineMarkerInfo<T> {
    public RelatedItemLineMarkerInfo(T element) {
        super(element);
    }

    private Collection<? extends GotoRelatedItem> targets = new ArrayList<>();

    public RelatedItemLineMarkerInfo(T element, TextRange range, Icon icon, int updatePass,
                                     Function<? super T, String> tooltipProvider, GutterIconNavigationHandler<T> navHandler,
                                     GutterIconRenderer.Alignment alignment, Collection<? extends GotoRelatedItem> targets) {
        super(element, range, icon, updatePass, tooltipProvider, navHandler, alignment);
        this.targets = targets;
    }

    public Collection<? extends GotoRelatedItem> createGotoRelatedItems() {
        return targets;
    }
}
