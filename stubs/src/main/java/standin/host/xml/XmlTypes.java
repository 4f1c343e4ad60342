// The stand-in host's XML language: the token and element types its lexer and parser give beside those of the
// stand-ins XmlTokenType and XmlElementType (which hold the ones the plugin reads).
package standin.host.xml;

import com.intellij.lang.xml.XMLLanguage;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;

/**
 * IntelliJ keeps these types in XmlTokenType and XmlElementType; this stub declares them apart.
 */
public interface XmlTypes {
    IFileElementType XML_FILE = new IFileElementType("XML_FILE", XMLLanguage.INSTANCE);
    IElementType XML_DOCUMENT = new IElementType("XML_DOCUMENT", XMLLanguage.INSTANCE);
    IElementType XML_PROLOG = new IElementType("XML_PROLOG", XMLLanguage.INSTANCE);
    IElementType XML_ATTRIBUTE_VALUE = new IElementType("XML_ATTRIBUTE_VALUE", XMLLanguage.INSTANCE);

    IElementType XML_NAME = new IElementType("XML_NAME", XMLLanguage.INSTANCE);
    IElementType XML_EQ = new IElementType("XML_EQ", XMLLanguage.INSTANCE);
    IElementType XML_ATTRIBUTE_VALUE_START_DELIMITER = new IElementType("XML_ATTRIBUTE_VALUE_START_DELIMITER", XMLLanguage.INSTANCE);
    IElementType XML_ATTRIBUTE_VALUE_END_DELIMITER = new IElementType("XML_ATTRIBUTE_VALUE_END_DELIMITER", XMLLanguage.INSTANCE);
    IElementType XML_COMMENT_START = new IElementType("XML_COMMENT_START", XMLLanguage.INSTANCE);
    IElementType XML_COMMENT_CHARACTERS = new IElementType("XML_COMMENT_CHARACTERS", XMLLanguage.INSTANCE);
    IElementType XML_COMMENT_END = new IElementType("XML_COMMENT_END", XMLLanguage.INSTANCE);
    IElementType XML_CDATA_START = new IElementType("XML_CDATA_START", XMLLanguage.INSTANCE);
    IElementType XML_CDATA_END = new IElementType("XML_CDATA_END", XMLLanguage.INSTANCE);
    /** A processing instruction such as {@code <?xml version="1.0"?>}, as one token. */
    IElementType XML_PI = new IElementType("XML_PI", XMLLanguage.INSTANCE);
    /** A declaration such as {@code <!DOCTYPE mapper PUBLIC "..." "...">}, kept as it stands: one token. */
    IElementType XML_DOCTYPE = new IElementType("XML_DOCTYPE", XMLLanguage.INSTANCE);
}
