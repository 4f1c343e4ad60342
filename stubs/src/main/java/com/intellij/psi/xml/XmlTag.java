// Stand-in for the IDE's class com.intellij.psi.xml.XmlTag (the IDE is not on Maven Central).
package com.intellij.psi.xml;

import com.intellij.psi.PsiNamedElement;
import org.jetbrains.annotations.NotNull;

public interface XmlTag extends XmlTagChild, PsiNamedElement {
    XmlTag[] EMPTY = new XmlTag[0];

    @Override
    @NotNull
    String getName();

    String getLocalName();

    String getNamespace();

    XmlAttribute[] getAttributes();

    XmlAttribute getAttribute(String qname);

    String getAttributeValue(String qname);

    XmlAttribute setAttribute(String qname, String value);

    XmlTag[] getSubTags();

    XmlTag[] findSubTags(String qname);

    XmlTag findFirstSubTag(String qname);

    XmlTag createChildTag(String localName, String namespace, String bodyText, boolean enforceNamespacesDeep);

    XmlTag addSubTag(XmlTag subTag, boolean first);

    XmlTagValue getValue();
}
