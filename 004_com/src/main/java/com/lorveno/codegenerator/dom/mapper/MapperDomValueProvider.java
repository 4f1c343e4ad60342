/*
 * Supplies candidates from every mapper in the project. It walks all mappers MapperUtil finds and
 * joins, in that order, what the resolver's getCandidates returns for each mapper with the same
 * context.
 */
package com.lorveno.codegenerator.dom.mapper;

import com.lorveno.codegenerator.completion2.MapperUtil;
import com.lorveno.codegenerator.dom.model.IdDomElement;
import com.lorveno.codegenerator.dom.model.Mapper;
import com.google.common.collect.Lists;
import com.intellij.util.xml.ConvertContext;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class MapperDomValueProvider extends AbstractDomValueProvider {

    final AbstractMapperResolver mapperResolver;

    public MapperDomValueProvider(AbstractMapperResolver resolver, @NotNull ConvertContext context) {
        super(resolver, context);
        this.mapperResolver = resolver;
    }

    @Override
    public Collection<? extends IdDomElement> getValue() {
        List<IdDomElement> result = Lists.newArrayList();
        // all candidates of all daos form all mappers
        for (Mapper mapper : MapperUtil.getAllMappers(context.getProject())) {
            // A list keeps duplicates and mapper order; callers such as DomValueReference turn the
            // ids into sets.
            result.addAll(mapperResolver.getCandidates(mapper, context));
        }
        return result;
    }
}
