// Stand-in for the IDE's class com.intellij.psi.xml.XmlTagValue (the IDE is not on Maven Central).
package com.intellij.psi.xml;

import com.intellij.openapi.util.TextRange;

public interface XmlTagValue {
    XmlTagChild[] getChildren();

    XmlText[] getTextElements();

    String getText();

    TextRange getTextRange();

    String getTrimmedText();

    void setText(String value);

    void setEscapedText(String value);
}
