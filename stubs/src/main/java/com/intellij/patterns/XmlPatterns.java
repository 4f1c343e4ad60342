// Stand-in for the IDE's com.intellij.patterns.XmlPatterns (not in the kotlin-compiler jar).
package com.intellij.patterns;

import com.intellij.psi.xml.XmlAttributeValue;

public class XmlPatterns {
    /** Any XML attribute value. */
    public static PsiElementPattern.Capture<XmlAttributeValue> xmlAttributeValue() {
        // A plain element pattern; the IDE returns an XmlAttributeValuePattern with more methods.
        return PlatformPatterns.psiElement(XmlAttributeValue.class);
    }
}
