// Stand-in for the IDE's com.intellij.psi.impl.source.xml.XmlCommentImpl (not in the kotlin-compiler jar): an XML
// comment that hosts injected languages.
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.xml.XmlComment;

public abstract class XmlCommentImpl implements XmlComment, PsiLanguageInjectionHost {
}
