/*
 * Resolves resultMap id references in mapper XML to the result maps declared by a mapper. When the
 * attribute belongs to a resultMap in the same namespace as the mapper, the candidates are the
 * mapper's result maps after ResultMapFilter checks them against that enclosing map. Otherwise
 * every result map of the mapper is a candidate. For an unresolved value, the quick fix passes the
 * attribute's value and its parent tag to TagValueQuickFix.
 */
package com.lorveno.codegenerator.dom.mapper;

import com.lorveno.codegenerator.util.CodegenXmlUtil;
import com.lorveno.codegenerator.completion2.MapperUtil;
import com.lorveno.codegenerator.dom.TagValueQuickFix;
import com.lorveno.codegenerator.dom.model.IdDomElement;
import com.lorveno.codegenerator.dom.model.Mapper;
import com.lorveno.codegenerator.dom.model.ResultMap;
import com.google.common.collect.Collections2;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.DomElement;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class ResultMapIdResolver extends AbstractMapperResolver {
    @NotNull
    @Override
    public Collection<? extends IdDomElement> getCandidates(@NotNull Mapper mapper,
                                                               ConvertContext context) {
        DomElement invocationElement = context.getInvocationElement();

        if (isInResultMap(mapper,invocationElement)) {
            // The cast holds because isInResultMap has already checked that the parent is a
            // ResultMap.
            Collection<? extends IdDomElement> idDomElements = filterResultMaps(mapper, (ResultMap) invocationElement.getParent());
            return idDomElements;
        }
        return mapper.getResultMaps();
    }

    private boolean isInResultMap(Mapper mapper, DomElement invocationElement) {
        // Both checks must pass; a resultMap parent in another namespace falls back to the
        // unfiltered list.
        return MapperUtil.isSameNamespace(MapperUtil.getMapperOf(invocationElement),mapper) && invocationElement.getParent() instanceof ResultMap;
    }

    private Collection<? extends IdDomElement> filterResultMaps(Mapper mapper,
                                                                final ResultMap resultMap) {
        // Guava's filter returns a live view, so ResultMapFilter runs each time the result is
        // iterated, not just once here.
        Collection<? extends IdDomElement> result = Collections2.filter(mapper.getResultMaps(), new ResultMapFilter(this, resultMap));
        return result;
    }

    public LocalQuickFix[] getQuickFixes(ConvertContext context) {
        // The cast assumes the invocation element sits on an XML attribute.
        XmlAttribute xmlAttribute = (XmlAttribute) context.getInvocationElement().getXmlElement();
        // Each missing part (attribute, enclosing tag or value) leads to no fix rather than a
        // failure.
        if (xmlAttribute == null) {
            return LocalQuickFix.EMPTY_ARRAY;
        }
        XmlTag xmlTag = CodegenXmlUtil.INSTANCE.findParentTag(xmlAttribute,false);
        if (xmlTag == null) {
            return LocalQuickFix.EMPTY_ARRAY;
        }
        String value = xmlAttribute.getValue();
        if (value == null) {
            return LocalQuickFix.EMPTY_ARRAY;
        }
        return new LocalQuickFix[]{new TagValueQuickFix(xmlTag, value)};
    }
}
