// Stand-in for the IDE's class com.intellij.util.xml.DomUtil (the IDE is not on Maven Central): the DOM elements of
// PSI elements (see DomManager), the walk up a DOM, and the references of a DOM attribute value from its converter.
package com.intellij.util.xml;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;

public final class DomUtil {
    private DomUtil() {
    }

    public static <T extends DomElement> T getParentOfType(DomElement element, Class<T> requiredClass, boolean strict) {
        for (DomElement e = strict ? element.getParent() : element; e != null; e = e.getParent()) {
            if (requiredClass.isInstance(e)) {
                return requiredClass.cast(e);
            }
        }
        return null;
    }

    /**
     * The DOM element of the nearest attribute or tag at or above the element that the DOM describes: an attribute
     * value when the tag's model has a getter for that attribute, else the tag's element.
     */
    public static DomElement getDomElement(PsiElement element) {
        for (PsiElement e = element; e != null && !(e instanceof PsiFile); e = e.getParent()) {
            if (e instanceof XmlAttribute && ((XmlAttribute) e).getParent() != null) {
                DomElement tag = getDomElement(((XmlAttribute) e).getParent());
                DomElement value = tag == null ? null : DomProxy.attribute(tag, ((XmlAttribute) e).getName());
                if (value != null) {
                    return value;
                }
            } else if (e instanceof XmlTag && getDomElement((XmlTag) e) != null) {
                return getDomElement((XmlTag) e);
            }
        }
        return null;
    }

    /** As the IDE's DOM reference provider: the references that the converter of the DOM value of the attribute gives its value. */
    public static PsiReference[] getConverterReferences(XmlAttributeValue value) {
        DomElement domValue = value.getParent() instanceof XmlAttribute ? getDomElement(value.getParent()) : null;
        return domValue instanceof GenericAttributeValue ? DomProxy.references(domValue, value) : PsiReference.EMPTY_ARRAY;
    }

    public static DomElement getDomElement(XmlTag tag) {
        return tag == null ? null : DomManager.getDomManager(tag.getProject()).getDomElement(tag);
    }

    /** The DOM element at the editor's caret. */
    public static DomElement getContextElement(Editor editor) {
        PsiFile file = editor == null || editor.getProject() == null ? null
                : PsiDocumentManager.getInstance(editor.getProject()).getPsiFile(editor.getDocument());
        return file == null ? null : getDomElement(file.findElementAt(editor.getCaretModel().getOffset()));
    }
}
