/*
 * Carries per-parse state for walking XML tags: the current nesting level starting at 1, a maximum
 * level, an ignoring flag, the tag in hand and a mutable map of attributes.
 */
package com.lorveno.codegenerator.parsing;

import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.google.common.collect.Maps;
import com.intellij.psi.xml.XmlTag;

import java.util.Map;

public class ParseContext {
    private int currentLevel = 1;
    private int maxLevel = 1200;
    private boolean ignoring = false;
    private XmlTag tag;
    private Map<String,String> attributes = Maps.newHashMap();

    public ParseContext(){
        // The profile is read at construction, so SettingsProvider must already have one. Its
        // value replaces the 1200 initializer, which callers never see unless it is passed to
        // setMaxLevel.
        this.maxLevel = SettingsProvider.getProfile().getParsingMaxLevel();
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public boolean isIgnoring() {
        return ignoring;
    }

    public void setIgnoring(boolean ignoring) {
        this.ignoring = ignoring;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public XmlTag getTag() {
        return tag;
    }

    public void setTag(XmlTag tag) {
        this.tag = tag;
    }

}
