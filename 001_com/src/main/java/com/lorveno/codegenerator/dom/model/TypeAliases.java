/*
 * DOM model of a `<typeAliases>` section, holding single aliases and whole packages.
 */
package com.lorveno.codegenerator.dom.model;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.SubTagList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface TypeAliases extends DomElement {

    @SubTagList("typeAlias")
    @NotNull
    List<TypeAlias> getTypeAlias();

    @SubTagList("package")
    @NotNull
    List<Package> getPackages();
}
