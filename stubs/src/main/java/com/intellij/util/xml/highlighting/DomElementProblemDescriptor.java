// Stand-in for the IDE's com.intellij.util.xml.highlighting.DomElementProblemDescriptor (not in the kotlin-compiler jar).
package com.intellij.util.xml.highlighting;

import com.intellij.codeInspection.CommonProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.util.xml.DomElement;

public interface DomElementProblemDescriptor extends CommonProblemDescriptor {
    DomElement getDomElement();

    HighlightSeverity getHighlightSeverity();

    ProblemHighlightType getHighlightType();
}
