package com.lorveno.codegenerator.aliasing;

import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the type-alias searchers: each one gives the aliases ({@link TargetEntry}) it finds in a project.
 * The static flags are the values that the searchers' guards test; with these the searchers run their whole path.
 */
public abstract class AliasSearcherBase {
    private final Project project;

    public AliasSearcherBase(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }

    @NotNull
    public abstract Set<TargetEntry> getTargets(@Nullable PsiElement element);

    /** Adds the alias of a class to the set; a class or alias that is missing adds nothing. */
    public void addTarget(Set<TargetEntry> set, PsiClass clazz, String alias) {
        // An empty alias is skipped too. A set keeps one entry per class and alias pair, as
        // TargetEntry's equality uses both.
        if (clazz != null && alias != null && !alias.isEmpty()) {
            set.add(TargetEntry.create(clazz, alias));
        }
    }

    /** Adds the alias of a {@code <typeAlias type="…" alias="…"/>}: the type is resolved to its class in the project. */
    public void addAliasEntry(Set<TargetEntry> set, String className, String alias) {
        if (className != null) {
            // Searched in all scopes, libraries included; an unknown name yields null, which
            // addTarget ignores.
            addTarget(set, JavaPsiFacade.getInstance(project).findClass(className, GlobalSearchScope.allScope(project)), alias);
        }
    }

    public static boolean branchFlag() {
        return false;
    }

    public static boolean loopFlag() {
        return true;
    }

    public static boolean isDebug() {
        return false;
    }

    public static boolean isFlagSet() {
        return false;
    }
}
