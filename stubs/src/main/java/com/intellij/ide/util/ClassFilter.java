// Stand-in for the IDE's interface com.intellij.ide.util.ClassFilter (not in the kotlin-compiler jar): which classes a class chooser offers.
package com.intellij.ide.util;

import com.intellij.psi.PsiClass;

public interface ClassFilter {
    boolean isAccepted(PsiClass aClass);
}
