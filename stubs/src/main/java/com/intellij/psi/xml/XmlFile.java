// Stand-in for the IDE's class com.intellij.psi.xml.XmlFile (the IDE is not on Maven Central).
package com.intellij.psi.xml;

import com.intellij.psi.PsiFile;

public interface XmlFile extends PsiFile, XmlElement {
    XmlDocument getDocument();

    XmlTag getRootTag();
}
