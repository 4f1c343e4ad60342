/*
 * Links an XML attribute value to a Java identifier, so the IDE can navigate from the attribute to
 * the code and rename through it. The attribute value is the host element, and the identifier
 * supplies the canonical text. Resolution moves up one level to the enclosing method when the
 * identifier names one. Completion offers nothing, and the reference is hard, not soft.
 */
package com.lorveno.codegenerator.reference2;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MethodReference implements PsiReference {
    private PsiIdentifier identifier;
    private XmlAttributeValue attributeValue;

    public MethodReference(XmlAttributeValue attributeValue, PsiIdentifier identifier) {
        this.attributeValue = attributeValue;
        this.identifier = identifier;
    }

    @Override
    public PsiElement getElement() {
        return this.attributeValue;
    }

    @Override
    public TextRange getRangeInElement() {
        //skip the enclosing delimiters when present.
        String value = attributeValue.getText();
        if (value.startsWith("") && value.endsWith("") && value.length() > 2) {
            return new TextRange(1, attributeValue.getTextLength() - 1);
        } else {
            return new TextRange(0, attributeValue.getTextLength());
        }
    }

    @Nullable
    @Override
    public PsiElement resolve() {
        // Falls back to the identifier itself when its parent is not a method, so this method
        // never returns null.
        PsiElement parent = identifier.getParent();
        if (parent != null && parent instanceof PsiMethod) {
            return parent;
        }
        return identifier;
    }

    @NotNull
    @Override
    public String getCanonicalText() {
        return identifier.getText();
    }

    @Override
    public PsiElement handleElementRename(String s) throws IncorrectOperationException {
        // A rename replaces the whole attribute value with the new name and returns the newly
        // created value element. If the value is not inside an attribute, nothing changes.
        PsiElement parent = attributeValue.getParent();
        if (parent instanceof XmlAttribute) {
            ((XmlAttribute) parent).setValue(s);
            return ((XmlAttribute) parent).getValueElement();
        } else {
            return attributeValue;
        }
    }

    @Override
    public PsiElement bindToElement(@NotNull PsiElement psiElement) throws IncorrectOperationException {
        return null;
    }

    @Override
    public boolean isReferenceTo(PsiElement psiElement) {
        // Compares by identity against the resolved target, so it matches the method, or the
        // identifier when there is no method.
        return psiElement == resolve();
    }

    @NotNull
    @Override
    public Object[] getVariants() {
        Object[] variants = new Object[0];

        return variants;

    }

    @Override
    public boolean isSoft() {
        return false;
    }
}
