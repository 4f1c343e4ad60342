package com.lorveno.codegenerator.dom.model;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.SubTagList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Content model shared by the dynamic SQL tags (if, trim, where, set, when, sql, selectKey).
 */
public interface GroupOne extends DomElement {

    /**
     * Empty when the tag holds no include; only include is modelled here.
     */
    @SubTagList("include")
    @NotNull
    List<Include> getIncludes();
}
