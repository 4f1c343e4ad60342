/*
 * Reads the type-alias package setting from the project's datasource profile and turns it into a
 * list of trimmed package names.
 */
package com.lorveno.codegenerator.aliasing;

import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.google.common.collect.Lists;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeAliasPackageSearcher extends ProjectSearcherBase {
    private Project project;

    public TypeAliasPackageSearcher(Project project) {
        super(project);
        this.project = project;
    }

    @Override
    @NotNull
    public Collection<String> getPackageNames(@Nullable PsiElement e) {
        // The profile is looked up on every call, so setting changes show up without rebuilding
        // the searcher; the element argument is ignored.
        ProjectProfile profile = ProjectDatasourceService.getProfile(project);
        String typeAliasPackage = profile.getTypeAliasPackages();
        List<String> ret = Lists.newArrayList();
        if (StringUtils.isNotBlank(typeAliasPackage)) {
            // Each piece of the split that is not blank is trimmed and kept in order; a blank or
            // missing setting yields an empty list.
            String[] split = typeAliasPackage.split("");
            for (String str : split) {
                if (StringUtils.isNotBlank(str)) {
                    ret.add(str.trim());
                }
            }
        }
        return ret;
    }
}
