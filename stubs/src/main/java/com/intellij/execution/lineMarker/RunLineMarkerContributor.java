// Stand-in for IntelliJ IDEA's com.intellij.execution.lineMarker.RunLineMarkerContributor (not in the kotlin-compiler
// jar): gives the run marker of an element in the gutter, its icon, tooltip and actions.
package com.intellij.execution.lineMarker;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RunLineMarkerContributor {
    public abstract @Nullable Info getInfo(@NotNull PsiElement element);

    public static class Info {
        public final Icon icon;
        public final AnAction[] actions;
        public final Function<? super PsiElement, String> tooltipProvider;

        public Info(Icon icon, Function<? super PsiElement, String> tooltipProvider, AnAction... actions) {
            this.icon = icon;
            this.tooltipProvider = tooltipProvider;
            this.actions = actions;
        }
    }
}
