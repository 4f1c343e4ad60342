// Stand-in for the IDE's class com.intellij.psi.XmlRecursiveElementVisitor (the IDE is not on Maven Central).
package com.intellij.psi;

public class XmlRecursiveElementVisitor extends XmlElementVisitor {
    @Override
    public void visitElement(PsiElement element) {
        element.acceptChildren(this);
    }
}
