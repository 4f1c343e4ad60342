/*
 * Supplies a mapper's resultMap elements as candidates for resolving a reference, and offers a
 * quick fix that creates a missing resultMap. When the reference sits inside a resultMap of the
 * same namespace, getCandidates leaves that enclosing resultMap out by comparing id values.
 * Otherwise it returns all of the mapper's resultMaps. The quick fix is built only when the
 * invoking attribute, its tag and its value are all present.
 */
package com.lorveno.codegenerator.dom.converter;

import com.lorveno.codegenerator.completion2.MapperUtil;
import com.lorveno.codegenerator.completion2.XmlMapperUtil;
import com.lorveno.codegenerator.dom.CreateResultMapQuickFix;
import com.lorveno.codegenerator.dom.model.IdDomElement;
import com.lorveno.codegenerator.dom.model.Mapper;
import com.lorveno.codegenerator.dom.model.ResultMap;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.DomElement;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class ResultMapResolver extends DomElementResolver {

    @NotNull
    @Override
    public Collection<? extends IdDomElement> getCandidates(@NotNull Mapper mapper, final ConvertContext context) {
        final DomElement invocationElement = context.getInvocationElement();
        // The nested case needs both the same namespace and a ResultMap parent, so the cast on the
        // next line always succeeds here.
        if (isNestedResultMap(mapper, invocationElement)) {
            // leave out the enclosing resultMap itself
            return filterOtherResultMaps(mapper, (ResultMap)invocationElement.getParent());

        } else {
            return mapper.getResultMaps();
        }
    }

    private boolean isNestedResultMap(Mapper mapper, DomElement invocationElement) {
        Mapper mapperOfInvocationElement = MapperUtil.getMapperOf(invocationElement);
        boolean isCurrentNamespace = MapperUtil.isSameNamespace(mapperOfInvocationElement, mapper);
        // Namespace is checked first, so a reference inside a resultMap of another mapper gets the
        // full list, including that resultMap.
        return isCurrentNamespace && invocationElement.getParent() instanceof ResultMap;
    }

    private Collection<? extends IdDomElement> filterOtherResultMaps(Mapper mapper, final ResultMap resultMap) {
        // Collections2.filter gives a live filtered view of the mapper's list rather than a copy.
        return Collections2.filter(mapper.getResultMaps(), new Predicate<ResultMap>() {
            @Override
            public boolean apply(ResultMap input) {
                return isDifferent(input);
            }

            private boolean isDifferent(final ResultMap resultMapThat) {
                String anotherId = MapperUtil.getIdValue(resultMapThat);
                // A resultMap without an id is dropped as well, so it is never offered as a
                // candidate.
                if (anotherId == null) {
                    return false;
                }
                // Compares by id value rather than by element identity; if the enclosing resultMap
                // has no id, every resultMap that has an id passes.
                return !anotherId.equals(MapperUtil.getIdValue(resultMap));
            }
        });
    }

    @Override
    public LocalQuickFix[] getQuickFixes(final ConvertContext context) {
        XmlAttribute xmlElement = (XmlAttribute)context.getInvocationElement().getXmlElement();
        if (xmlElement == null){
            return LocalQuickFix.EMPTY_ARRAY;
        }
        XmlTag tag = XmlMapperUtil.findTag(xmlElement, false);
        if (tag == null){
            return LocalQuickFix.EMPTY_ARRAY;
        }
        String value = xmlElement.getValue();
        if (value == null){
            return LocalQuickFix.EMPTY_ARRAY;
        }
        // The fix receives the tag found from the attribute and the attribute's text as the id to
        // create.
        return new LocalQuickFix[]{new CreateResultMapQuickFix(tag, value)};
    }
}
