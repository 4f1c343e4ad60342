// Stand-in for the IDE's com.intellij.codeInsight.daemon.LineMarkerInfo (not in the kotlin-compiler jar).
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;

import javax.swing.Icon;

public class LineMarkerInfo<T extends PsiElement> {
    private final T element;

    public LineMarkerInfo(T element) {
        this.element = element;
    }

    public int updatePass;
    private Function<? super T, String> tooltipProvider;
    private GutterIconNavigationHandler<T> navigationHandler;

    /**
     * The range, icon and alignment are dropped here, whereas the IDE keeps them to draw the
     * gutter icon.
     */
    public LineMarkerInfo(T element, TextRange range, Icon icon, int updatePass, Function<? super T, String> tooltipProvider,
                          GutterIconNavigationHandler<T> navHandler, GutterIconRenderer.Alignment alignment) {
        this.element = element;
        this.updatePass = updatePass;
        this.tooltipProvider = tooltipProvider;
        this.navigationHandler = navHandler;
    }

    public String getLineMarkerTooltip() {
        return tooltipProvider == null ? null : tooltipProvider.fun(element);
    }

    public GutterIconNavigationHandler<T> getNavigationHandler() {
        return navigationHandler;
    }

    public T getElement() {
        return element;
    }
}
