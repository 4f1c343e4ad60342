// Stand-in for IntelliJ IDEA's com.intellij.velocity.psi.files.VtlFile (Velocity plugin): a Velocity template file.
// Outside the IDE no comment declares a variable and no variable is found.
package com.intellij.velocity.psi.files;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.Language;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.velocity.psi.VtlImplicitVariable;

public abstract class VtlFile extends PsiFileBase {
    protected VtlFile(FileViewProvider viewProvider, Language language) {
        super(viewProvider, language);
    }

    /** The name, type and scope file of the variable a {@code @vtlvariable} comment declares, or null. */
    public static String[] findVariableNameAndTypeAndScopeFilePath(String commentText) {
        return null;
    }

    public VtlImplicitVariable findImplicitVariable(String name, PsiElement scope) {
        return null;
    }
}
