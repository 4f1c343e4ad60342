// Stand-in for the IDE's class com.intellij.util.xml.DomUtil (the IDE is not on Maven Central).
package com.intellij.util.xml;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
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

    public static DomElement getDomElement(PsiElement element) {
        return null;
    }

    public static DomElement getDomElement(XmlTag tag) {
        return null;
    }

    public static DomElement getContextElement(Editor editor) {
        return null;
    }
}
