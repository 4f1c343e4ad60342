// Stand-in for the IDE's com.intellij.codeInspection.htmlInspections.HtmlLocalInspectionTool (not in the kotlin-compiler jar).
package com.intellij.codeInspection.htmlInspections;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;

/** Runs checkTag and checkAttribute on every XML tag and attribute of the file. */
public abstract class HtmlLocalInspectionTool extends LocalInspectionTool {
    protected void checkTag(XmlTag tag, ProblemsHolder holder, boolean isOnTheFly) {
    }

    protected void checkAttribute(XmlAttribute attribute, ProblemsHolder holder, boolean isOnTheFly) {
    }

    @Override
    public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly) {
        return new XmlElementVisitor() {
            @Override
            public void visitXmlTag(XmlTag tag) {
                checkTag(tag, holder, isOnTheFly);
            }

            @Override
            public void visitXmlAttribute(XmlAttribute attribute) {
                checkAttribute(attribute, holder, isOnTheFly);
            }
        };
    }
}
