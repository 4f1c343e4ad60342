// Stand-in for the IDE's com.intellij.ide.highlighter.XmlFileType (not in the kotlin-compiler jar).
package com.intellij.ide.highlighter;

import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

public class XmlFileType extends LanguageFileType {
    public static final XmlFileType INSTANCE = new XmlFileType();

    private XmlFileType() {
        super(XMLLanguage.INSTANCE);
    }

    @Override
    public String getName() {
        return "XML";
    }

    @Override
    public String getDescription() {
        return "XML";
    }

    @Override
    public String getDefaultExtension() {
        return "xml";
    }

    /**
     * Null here, whereas the IDE gives the XML file icon.
     */
    @Override
    public Icon getIcon() {
        return null;
    }
}
