/*
 * Carries the state of one parse over an XML tag: current depth, a level limit, a handled flag,
 * the tag and a string map of attributes.
 */
package com.lorveno.codegenerator.injection;

import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.google.common.collect.Maps;
import com.intellij.psi.xml.XmlTag;

import java.util.Map;

public class ParseContext {

    /**
     * Depth counts from 1, not 0.
     */
    private int depth = 1;
    /**
     * The 1200 here never survives construction, since the only constructor overwrites it.
     */
    private int maxLevel = 1200;
    private boolean handled = false;

    private XmlTag tag;
    private Map<String, String> attributes = Maps.newHashMap();

    public ParseContext() {
        // The limit is copied from the profile once, so a later change to the setting reaches only
        // contexts created after it.
        maxLevel = SettingsProvider.getProfile().getParsingMaxLevel();
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public boolean getHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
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
