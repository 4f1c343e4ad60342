// Stand-in for the IDE's class com.intellij.psi.XmlRecursiveElementWalkingVisitor (not in the core jar):
// it visits every element below the one it starts at, depth first.
package com.intellij.psi;

public class XmlRecursiveElementWalkingVisitor extends XmlElementVisitor {
    @Override
    public void visitElement(PsiElement element) {
        // Recurses on the call stack, where the IDE's walking visitor goes through the tree
        // without recursion.
        element.acceptChildren(this);
    }
}
