// Stand-in for the IDE's com.intellij.lang.xml.XMLLanguage (not in the kotlin-compiler jar).
package com.intellij.lang.xml;

import com.intellij.lang.Language;

public class XMLLanguage extends Language {
    public static final XMLLanguage INSTANCE = new XMLLanguage();

    protected XMLLanguage() {
        super("XML", "application/xml", "text/xml");
    }
}
