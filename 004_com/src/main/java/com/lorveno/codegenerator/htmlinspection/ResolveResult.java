/*
 * Mutable holder that NamedOption.resolveReturnType fills and SelectMethodInspection reads. It
 * says whether to skip the check, gives an error message to report as it stands, or gives the
 * resolved return class.
 */
package com.lorveno.codegenerator.htmlinspection;

import com.google.common.base.Optional;
import com.intellij.psi.PsiClass;

public class ResolveResult {
    private Optional<PsiClass> targetClass;
    private String errorMsg;
    /**
     * Starts false, so a result only skips the check when the resolver sets it.
     */
    private boolean skip = false;

    public boolean isSkip() {
        return skip;
    }

    public void setSkip(boolean skip) {
        this.skip = skip;
    }

    public Optional<PsiClass> getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(Optional<PsiClass> targetClass) {
        this.targetClass = targetClass;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
