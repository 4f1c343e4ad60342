package com.lorveno.codegenerator.util;

import com.lorveno.codegenerator.completion2.MapperUtil;
import com.lorveno.codegenerator.dom.model.Mapper;
import com.google.common.collect.Lists;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Mapper look-ups of this part under the names its callers use; the mappers are those of 001
 * {@link MapperUtil}.
 */
public final class ElementMapperMatcher {

    private ElementMapperMatcher() {
        // Static helpers only. Even through reflection, no instance can be made.
        throw new UnsupportedOperationException();
    }

    /** Every mapper of the project. */
    @NotNull
    public static List<Mapper> findAllMappers(@NotNull Project project) {
        // The result is copied into a new ArrayList, so callers may change it without touching
        // MapperUtil's collection.
        return Lists.newArrayList(MapperUtil.getAllMappers(project));
    }
}
