/*
 * Supplies the sql fragments declared in a mapper as the only candidates for the reference this
 * resolver handles, whatever the conversion context holds.
 */
package com.lorveno.codegenerator.dom.mapper;

import com.lorveno.codegenerator.dom.model.IdDomElement;
import com.lorveno.codegenerator.dom.model.Mapper;
import com.intellij.util.xml.ConvertContext;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class SqlResolver extends AbstractMapperResolver {
    @NotNull
    @Override
    public Collection<? extends IdDomElement> getCandidates(@NotNull Mapper mapper,
                                                               ConvertContext context) {
        return mapper.getSqls();
    }
}
