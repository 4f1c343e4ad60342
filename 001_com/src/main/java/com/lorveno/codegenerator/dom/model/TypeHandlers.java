package com.lorveno.codegenerator.dom.model;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.SubTagList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface TypeHandlers extends DomElement {
  /**
   * Holds each typeHandler sub-tag. addTypeHandler appends a new one.
   */
  @SubTagList("typeHandler")
  @NotNull
  List<TypeHandler> getTypeHandlers();
  TypeHandler addTypeHandler();

  @SubTagList("package")
  @NotNull
  List<java.lang.Package> getPackages();
  java.lang.Package addPackage();
}
