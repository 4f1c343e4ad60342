/*
 * DOM view of a configuration file, exposing its type alias and settings sections.
 */
package com.lorveno.codegenerator.dom.model;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.SubTagList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Root of a MyBatis configuration XML file.
 */
public interface Configuration extends DomElement {

    /**
     * Holds every `<typeAliases>` tag, so aliases may be spread over several of them.
     */
    @SubTagList("typeAliases")
    @NotNull
    List<TypeAliases> getTypeAliases();

    @SubTagList("settings")
    @NotNull
    List<Settings> getSettings();
}
