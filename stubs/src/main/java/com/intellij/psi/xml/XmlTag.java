// Stand-in for the IDE's com.intellij.psi.xml.XmlTag (not in the kotlin-compiler jar).
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlTag extends PsiElement {
    String getNamespace();

    XmlTag findFirstSubTag(String qname);

    XmlTag[] findSubTags(String qname);

    XmlTag addSubTag(XmlTag subTag, boolean first);

    XmlTag createChildTag(String localName, String namespace, String bodyText, boolean enforceNamespacesDeep);

    XmlTagValue getValue();
}
