// Stand-in for the IDE's class com.intellij.psi.xml.XmlComment (the IDE is not on Maven Central).
package com.intellij.psi.xml;

import com.intellij.psi.PsiComment;

public interface XmlComment extends XmlTagChild, PsiComment {
    String getCommentText();
}
