/*
 * DOM view of a mapper file's root, listing its resultMaps, sql fragments and statements by tag.
 */
package com.lorveno.codegenerator.dom.model;

import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;
import com.intellij.util.xml.SubTagList;
import com.intellij.util.xml.SubTagsList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Root of a mapper XML file.
 */
public interface Mapper extends DomElement {

    /**
     * Required, and used by DomElementResolver to qualify ids referenced from other mappers as
     * namespace plus "." plus id.
     */
    @Required
    @Attribute("namespace")
    @NotNull
    GenericAttributeValue<String> getNamespace();

    @SubTagList("resultMap")
    @NotNull
    List<ResultMap> getResultMaps();

    /**
     * Sql fragments are what `<include>` refids point to.
     */
    @SubTagList("sql")
    @NotNull
    List<Sql> getSqls();

    /**
     * Each list holds only tags of its own kind; getDaoElements holds all four kinds together.
     */
    @SubTagList("select")
    @NotNull
    List<Select> getSelects();

    @SubTagList("insert")
    @NotNull
    List<Insert> getInserts();

    @SubTagList("update")
    @NotNull
    List<Update> getUpdates();

    @SubTagList("delete")
    @NotNull
    List<Delete> getDeletes();

    /** The statements (insert, update, delete, select) in document order. */
    @SubTagsList({"insert", "update", "delete", "select"})
    @NotNull
    List<IdDomElement> getDaoElements();
}
