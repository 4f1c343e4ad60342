/*
 * Fixed PSI reference that links one XML attribute value to a target value chosen at construction.
 * It resolves only to that target, spans the whole source value, takes its canonical text from the
 * target and offers no completion variants. A rename rewrites the attribute that owns the source
 * value.
 */
package com.lorveno.codegenerator.reference2;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reference from one XML attribute value to another XML attribute value.
 */
public class XmlAttributeReference2 implements PsiReference {
  private final XmlAttributeValue target;
  private final XmlAttributeValue element;

  public XmlAttributeReference2(XmlAttributeValue myElement,
                        XmlAttributeValue target) {
    this.element = myElement;
    this.target = target;
  }

    @Override
    public PsiElement getElement() {
        return element;
    }

    @Override
    public TextRange getRangeInElement() {
        // Covers the entire text of the value element, from offset 0 to its length.
        return new TextRange(0, element.getTextLength());
    }

    @Override
    @Nullable
    public PsiElement resolve() {
        return target;
    }

    @Override
  @NotNull
  public String getCanonicalText() {
      return target.getText();
  }

  @Override
  public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
    PsiElement parent = element.getParent();
    // Renaming only works when the value sits directly inside an XmlAttribute; otherwise the
    // element comes back untouched.
    if (!(parent instanceof XmlAttribute)) {
      return element;
    }
    XmlAttribute xmlAttribute = (XmlAttribute) parent;
    xmlAttribute.setValue(newElementName);
    // The value element is read again after setValue, so the caller gets the attribute's current
    // value element.
    return xmlAttribute.getValueElement();
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
      return null;
  }

  @Override
  public boolean isReferenceTo(PsiElement element) {
    // Identity comparison, so only the exact target instance counts.
    return element == resolve();
  }

  @Override
  @NotNull
  public Object[] getVariants() {
    return new Object[] {};
  }

  @Override
  public boolean isSoft() {
    return false;
  }
}
