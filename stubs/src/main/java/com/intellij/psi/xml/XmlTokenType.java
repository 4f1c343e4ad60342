// Stand-in for the IDE's com.intellij.psi.xml.XmlTokenType (not in the kotlin-compiler jar): the token types of XML.
package com.intellij.psi.xml;

import com.intellij.lang.xml.XMLLanguage;
import com.intellij.psi.tree.IElementType;

public interface XmlTokenType {
    IElementType XML_ATTRIBUTE_VALUE_TOKEN = new IElementType("XML_ATTRIBUTE_VALUE_TOKEN", XMLLanguage.INSTANCE);
    IElementType XML_START_TAG_START = new IElementType("XML_START_TAG_START", XMLLanguage.INSTANCE);
    IElementType XML_END_TAG_START = new IElementType("XML_END_TAG_START", XMLLanguage.INSTANCE);
    IElementType XML_TAG_END = new IElementType("XML_TAG_END", XMLLanguage.INSTANCE);
    IElementType XML_DATA_CHARACTERS = new IElementType("XML_DATA_CHARACTERS", XMLLanguage.INSTANCE);
    IElementType XML_EMPTY_ELEMENT_END = new IElementType("XML_EMPTY_ELEMENT_END", XMLLanguage.INSTANCE);
}
