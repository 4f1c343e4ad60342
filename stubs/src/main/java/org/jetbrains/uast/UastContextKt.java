// Stand-in for the IDE's org.jetbrains.uast.UastContextKt (the UAST plugin is not on Maven Central).
package org.jetbrains.uast;

import com.intellij.psi.PsiElement;
import org.jetbrains.uast.java.JavaUastLanguagePlugin;

/** An element's UAST element, as the Java UAST plugin converts it (null when it converts to none). */
public class UastContextKt {
    public static UElement toUElement(PsiElement element) {
        return JavaUastLanguagePlugin.convert(element);
    }
}
