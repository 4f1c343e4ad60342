// Stand-in for the IDE's class com.intellij.util.xml.DomJavaUtil (the IDE is not on Maven Central).
package com.intellij.util.xml;

import com.intellij.openapi.module.Module;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;

public final class DomJavaUtil {
    private DomJavaUtil() {
    }

    /** The class of the qualified name in the scope (the IDE narrows it to the file's module). */
    public static PsiClass findClass(String name, PsiFile file, Module module, GlobalSearchScope searchScope) {
        return JavaPsiFacade.getInstance(file.getProject()).findClass(name, searchScope);
    }
}
