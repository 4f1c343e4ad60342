// Stand-in for the IDE's class com.intellij.psi.xml.XmlAttributeValue (the IDE is not on Maven Central).
package com.intellij.psi.xml;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiLanguageInjectionHost;

public interface XmlAttributeValue extends XmlElement, PsiLanguageInjectionHost {
    String getValue();

    TextRange getValueTextRange();
}
