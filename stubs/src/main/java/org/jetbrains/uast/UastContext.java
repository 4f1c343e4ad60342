// Stand-in for the IDE's org.jetbrains.uast.UastContext (the UAST plugin is not on Maven Central): a project service
// converting PSI through the Java UAST plugin.
package org.jetbrains.uast;

import com.intellij.psi.PsiElement;
import org.jetbrains.uast.java.JavaUastLanguagePlugin;

public class UastContext {
    /** The element's UAST element when it is of the required type (any with null), else null. */
    public <T extends UElement> T convertElementWithParent(PsiElement element, Class<? extends T> requiredType) {
        UElement converted = JavaUastLanguagePlugin.convert(element);
        @SuppressWarnings("unchecked")
        T result = requiredType == null || requiredType.isInstance(converted) ? (T) converted : null;
        return result;
    }
}
