/*
 * DOM model of one name/value setting entry; both attributes are marked required, so the DOM layer
 * flags a tag that lacks either one.
 */
package com.lorveno.codegenerator.dom.model;

import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;

import org.jetbrains.annotations.NotNull;

public interface Setting extends DomElement {

  @Required
  @Attribute("name")
  @NotNull
  GenericAttributeValue<String> getName();

  @Required
  @Attribute("value")
  @NotNull
  GenericAttributeValue<String> getValue();
}
