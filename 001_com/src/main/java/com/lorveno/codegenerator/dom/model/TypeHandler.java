package com.lorveno.codegenerator.dom.model;

import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;

import org.jetbrains.annotations.NotNull;

/**
 * Only handler is required. jdbcType and javaType stay plain strings with no conversion.
 */
public interface TypeHandler extends DomElement {

  @Required
  @Attribute("handler")
  @NotNull
  GenericAttributeValue<String> getHandler();

  @Attribute("jdbcType")
  @NotNull
  GenericAttributeValue<String> getJdbcType();

  @Attribute("javaType")
  @NotNull
  GenericAttributeValue<String> getJavaType();

}
