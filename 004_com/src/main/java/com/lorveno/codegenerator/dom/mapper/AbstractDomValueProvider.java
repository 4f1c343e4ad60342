/*
 * Base for objects that supply the identified DOM elements offered for one conversion context;
 * subclasses implement getValue, using the stored owning resolver and context.
 */
package com.lorveno.codegenerator.dom.mapper;

import com.lorveno.codegenerator.dom.model.IdDomElement;
import com.intellij.util.xml.ConvertContext;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

abstract class AbstractDomValueProvider {

    protected ConvertContext context;
    final AbstractMapperResolver owner;

    public abstract Collection<? extends IdDomElement> getValue();

    public AbstractDomValueProvider(AbstractMapperResolver resolver, @NotNull ConvertContext context) {
        this.owner = resolver;
        this.context = context;
    }

}
