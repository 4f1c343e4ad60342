// Stand-in for the IDE's com.intellij.psi.xml.XmlFile (not in the kotlin-compiler jar).
package com.intellij.psi.xml;

import com.intellij.psi.PsiFile;

public interface XmlFile extends PsiFile {
    XmlTag getRootTag();
}
