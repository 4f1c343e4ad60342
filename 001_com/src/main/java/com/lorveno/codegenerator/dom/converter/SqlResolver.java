/*
 * Resolves references to sql fragments by offering every sql element of the given mapper, with no
 * filtering by the invoking context.
 */
package com.lorveno.codegenerator.dom.converter;

import com.lorveno.codegenerator.dom.model.IdDomElement;
import com.lorveno.codegenerator.dom.model.Mapper;
import com.intellij.util.xml.ConvertContext;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class SqlResolver extends DomElementResolver {
    @NotNull
    @Override
    public Collection<? extends IdDomElement> getCandidates(@NotNull Mapper mapper, ConvertContext context) {
        return mapper.getSqls();
    }
}
