/*
 * Collects type-alias targets for the whole project by letting MapperUtil feed each alias to a
 * TypeAliasProcessor that fills a fresh set.
 */
package com.lorveno.codegenerator.aliasing;

import com.lorveno.codegenerator.completion2.MapperUtil;
import com.google.common.collect.Sets;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeAliasSearcher extends AliasSearcherBase {


    public TypeAliasSearcher(Project project) {
        super(project);
    }

    @Override
    @NotNull
    public Set<TargetEntry> getTargets(@Nullable PsiElement e) {
        Set<TargetEntry> ret = Sets.newHashSet();
        MapperUtil.processTypeAliases(getProject(), new TypeAliasProcessor(this, ret));
        return ret;
    }

}
