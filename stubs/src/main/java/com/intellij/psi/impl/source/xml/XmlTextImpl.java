// Stand-in for IntelliJ IDEA's com.intellij.psi.impl.source.xml.XmlTextImpl (not in the kotlin-compiler jar): the text
// of an XML tag, a host of injected languages.
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.xml.XmlText;

public abstract class XmlTextImpl implements XmlText, PsiLanguageInjectionHost {
}
