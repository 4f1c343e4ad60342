/*
 * Mutable holder that pairs an XmlTag with its SqlInfo through plain getters and setters, plus one
 * static text value with static accessors.
 */
package com.lorveno.codegenerator.xmltag;

import com.lorveno.codegenerator.query.SqlInfo;
import com.intellij.psi.xml.XmlTag;

public class XmlTagHolder  {

    private SqlInfo settings;

    public SqlInfo getSettings() {
        return settings;
    }

    public void setSettings(SqlInfo settings) {
        this.settings = settings;
    }

    /**
     * Static, so one value is shared by every holder instead of being stored per instance.
     */
    private static String sharedText;

    static {
        if (getSharedText() != null) setSharedText("");
    }

    private XmlTag xmlTag;

    public XmlTag getXmlTag() {
        return xmlTag;
    }

    public void setXmlTag(XmlTag xmlTag) {
        this.xmlTag = xmlTag;
    }

    public static void setSharedText(String sharedText) {
        XmlTagHolder.sharedText = sharedText;
    }

    public static String getSharedText() {
        return sharedText;
    }
}
