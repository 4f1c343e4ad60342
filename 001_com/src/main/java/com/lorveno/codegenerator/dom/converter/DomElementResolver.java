/*
 * Resolves a reference written in mapper XML to the id attribute of an element it names, and turns
 * such an attribute back into reference text. Candidates come first from the mapper holding the
 * reference, then from every other Mapper file in the project's whole scope. A subclass only
 * supplies getCandidates for one mapper. fromString, toString and getVariants all read that one
 * candidate list, which referenceText spells as the invocation would write it.
 */
package com.lorveno.codegenerator.dom.converter;

import com.lorveno.codegenerator.dom.model.IdDomElement;
import com.lorveno.codegenerator.dom.model.Mapper;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomService;
import com.intellij.util.xml.DomUtil;
import com.intellij.util.xml.ResolvingConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Resolves an id reference (a plain id inside its own mapper, "namespace.id" across mappers) to
 * the id attribute of one of the candidates a subclass offers a mapper.
 */
public abstract class DomElementResolver extends ResolvingConverter<XmlAttributeValue> {

    /**
     * Called once for the invocation's own mapper and once for each other mapper file, on every
     * resolve and completion.
     */
    @NotNull
    public abstract Collection<? extends IdDomElement> getCandidates(@NotNull Mapper mapper, ConvertContext context);

    @Override
    public XmlAttributeValue fromString(String value, ConvertContext context) {
        // A null reference resolves to nothing.
        if (value == null) {
            return null;
        }
        // The first match wins, so an element of the own mapper beats one elsewhere, and duplicate
        // ids resolve to the earlier one.
        for (IdDomElement element : allCandidates(context)) {
            if (value.equals(referenceText(element, context))) {
                return element.getId().getXmlAttributeValue();
            }
        }
        // No candidate's reference text equals the value, so the reference stays unresolved.
        return null;
    }

    @Override
    public String toString(XmlAttributeValue value, ConvertContext context) {
        // The attribute value's DOM element is the id attribute, whose parent is the IdDomElement
        // that owns it.
        DomElement id = value == null ? null : DomUtil.getDomElement(value);
        if (id != null && id.getParent() instanceof IdDomElement) {
            return referenceText((IdDomElement) id.getParent(), context);
        }
        // A value outside any IdDomElement falls back to its raw text.
        return value == null ? null : value.getValue();
    }

    @Override
    public Collection<XmlAttributeValue> getVariants(ConvertContext context) {
        // Candidates whose id attribute is absent from the XML have no value and are left out of
        // completion.
        List<XmlAttributeValue> variants = new ArrayList<>();
        for (IdDomElement element : allCandidates(context)) {
            XmlAttributeValue value = element.getId().getXmlAttributeValue();
            if (value != null) {
                variants.add(value);
            }
        }
        return variants;
    }

    private List<IdDomElement> allCandidates(ConvertContext context) {
        List<IdDomElement> all = new ArrayList<>();
        Mapper own = ownMapper(context);
        if (own != null) {
            all.addAll(getCandidates(own, context));
        }
        // Without a project only the own mapper's candidates are offered.
        if (context.getProject() != null) {
            for (DomFileElement<Mapper> file : DomService.getInstance().getFileElements(Mapper.class, context.getProject(),
                    GlobalSearchScope.allScope(context.getProject()))) {
                Mapper mapper = file.getRootElement();
                // The own mapper was added already, so it is skipped here to avoid listing its
                // candidates twice.
                if (mapper != null && !mapper.equals(own)) {
                    all.addAll(getCandidates(mapper, context));
                }
            }
        }
        return all;
    }

    private static Mapper ownMapper(ConvertContext context) {
        DomElement invocation = context.getInvocationElement();
        // The strict lookup skips the invocation element itself and searches only its ancestors.
        return invocation == null ? null : DomUtil.getParentOfType(invocation, Mapper.class, true);
    }

    /** The id as written from the invocation element: bare inside the same mapper, else namespace-qualified. */
    private static String referenceText(IdDomElement element, ConvertContext context) {
        String id = element.getId().getStringValue();
        Mapper mapper = DomUtil.getParentOfType(element, Mapper.class, true);
        // A missing id yields null, which never equals a non-null value in fromString.
        if (id == null || mapper == null || mapper.equals(ownMapper(context))) {
            return id;
        }
        // For example, namespace "com.example.UserMapper" and id "base" give
        // "com.example.UserMapper.base".
        return mapper.getNamespace().getStringValue() + "." + id;
    }
}
