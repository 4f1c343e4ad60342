// Stand-in for the IDE's com.intellij.psi.xml.XmlElementType (not in the kotlin-compiler jar): the element types of XML.
package com.intellij.psi.xml;

import com.intellij.lang.xml.XMLLanguage;
import com.intellij.psi.tree.IElementType;

public interface XmlElementType {
    IElementType XML_TAG = new IElementType("XML_TAG", XMLLanguage.INSTANCE);
    IElementType XML_ATTRIBUTE = new IElementType("XML_ATTRIBUTE", XMLLanguage.INSTANCE);
    IElementType XML_TEXT = new IElementType("XML_TEXT", XMLLanguage.INSTANCE);
    IElementType XML_CDATA = new IElementType("XML_CDATA", XMLLanguage.INSTANCE);
    IElementType XML_COMMENT = new IElementType("XML_COMMENT", XMLLanguage.INSTANCE);
}
