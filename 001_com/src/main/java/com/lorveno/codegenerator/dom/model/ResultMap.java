/*
 * DOM model of a `<resultMap>`: its id, its mapped class, the resultMap it extends and its child
 * mappings.
 */
package com.lorveno.codegenerator.dom.model;

import com.lorveno.codegenerator.dom.converter.ResultMapResolver;
import com.lorveno.codegenerator.dom.mapper.ClassReferenceConverter;
import com.intellij.psi.PsiClass;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.SubTagList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ResultMap extends IdDomElement {

    /**
     * ClassReferenceConverter turns the type name into a PsiClass.
     */
    @Attribute("type")
    @NotNull
    @Convert(ClassReferenceConverter.class)
    GenericAttributeValue<PsiClass> getType();

    /**
     * ResultMapResolver turns the text into the XmlAttributeValue of the resultMap it names.
     */
    @Attribute("extends")
    @NotNull
    @Convert(ResultMapResolver.class)
    GenericAttributeValue<XmlAttributeValue> getExtends();

    /**
     * These `<id>` tags are separate from getId, which reads the id attribute.
     */
    @SubTagList("id")
    @NotNull
    List<Id> getIds();

    @SubTagList("result")
    @NotNull
    List<Result> getResults();

    @SubTagList("association")
    @NotNull
    List<Association> getAssociations();

    @SubTagList("collection")
    @NotNull
    List<Collection> getCollections();
}
