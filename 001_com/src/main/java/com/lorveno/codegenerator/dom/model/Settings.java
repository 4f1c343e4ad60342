/*
 * DOM model of a settings container of setting sub-tags; addSetting appends a new one.
 */
package com.lorveno.codegenerator.dom.model;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.SubTagList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface Settings extends DomElement{

  @SubTagList("setting")
  @NotNull
  List<Setting> getSettings();

  Setting addSetting();
}
