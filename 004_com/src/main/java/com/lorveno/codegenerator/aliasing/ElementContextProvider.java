package com.lorveno.codegenerator.aliasing;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type aliases a project's mapper XML can name (as in {@code resultType="user"}), gathered from the alias
 * searchers: MyBatis' own aliases ({@link TargetProvider}), the {@code @Alias} classes ({@link AnnotatedClassFinder}),
 * the classes of the profile's type-alias packages ({@link TypeAliasPackageSearcher}), of the configurations'
 * {@code <typeAliases><package>} ({@link PackageCollector}) and their {@code <typeAlias>} entries
 * ({@link TypeAliasSearcher}), as {@link ServiceFactory} creates them, and the Spring-side ones of the {@link SearcherFactory}
 * extensions (type-alias packages of Spring beans and of the Spring Boot configuration). A project service.
 */
public class ElementContextProvider {

    private final Project project;
    /**
     * Built once on first use, then fixed: extensions added later are not seen.
     */
    private List<AliasSearcherBase> searchers;

    public ElementContextProvider(Project project) {
        this.project = project;
    }

    public static ElementContextProvider getInstance(@NotNull Project project) {
        return project.getService(ElementContextProvider.class);
    }

    public static ElementContextProvider forProject(@NotNull Project project) {
        return getInstance(project);
    }

    private List<AliasSearcherBase> getSearchers() {
        if (searchers == null) {
            // Built-in searchers come before the extensions, so on a clash findTarget returns a
            // built-in alias.
            List<AliasSearcherBase> list = Lists.newArrayList(ServiceFactory.createDefaultService(project),
                    ServiceFactory.createCacheService(project), ServiceFactory.createLocalService(project),
                    ServiceFactory.createBatchService(project), ServiceFactory.createStreamService(project));
            for (SearcherFactory factory : SearcherFactory.EP_NAME.getExtensionList()) {
                list.add(factory.createFinder(project));
            }
            // copyOf rejects null elements, so a factory that returns null fails here.
            searchers = ImmutableList.copyOf(list);
        }
        return searchers;
    }

    /** Every alias the searchers know in the context of the element. */
    @NotNull
    public List<TargetEntry> getAliasTargets(@Nullable PsiElement element) {
        // Duplicates across searchers are kept; one alias can appear more than once.
        List<TargetEntry> targets = Lists.newArrayList();
        for (AliasSearcherBase searcher : getSearchers()) {
            targets.addAll(searcher.getTargets(element));
        }
        return targets;
    }

    @NotNull
    public List<TargetEntry> findTargets(@Nullable PsiElement element) {
        return getAliasTargets(element);
    }

    /** The class an alias stands for; aliases are matched ignoring case, as MyBatis does. */
    @NotNull
    public Optional<PsiClass> findTarget(@Nullable PsiElement element, @Nullable String alias) {
        if (alias == null) {
            return Optional.absent();
        }
        for (TargetEntry target : getAliasTargets(element)) {
            // Only the given alias is trimmed: " User" matches "user", but a stored alias with
            // spaces never matches, and a null one never does.
            if (alias.trim().equalsIgnoreCase(target.getAlias())) {
                // A match whose class is null gives absent, and the search does not go on.
                return Optional.fromNullable(target.getClazz());
            }
        }
        return Optional.absent();
    }

    @NotNull
    public Optional<PsiClass> resolveAlias(@Nullable PsiElement element, @Nullable String alias) {
        return findTarget(element, alias);
    }

    @NotNull
    public Optional<PsiClass> resolveElement(@Nullable PsiElement element, @Nullable String alias) {
        return findTarget(element, alias);
    }
}
