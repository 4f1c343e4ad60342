/*
 * Base class for IntelliJ local quick fixes that report their display name as their family name.
 */
package com.lorveno.codegenerator.htmlinspection;

import com.intellij.codeInspection.LocalQuickFix;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractQuickFix implements LocalQuickFix {
    @NotNull
    public String getFamilyName() {
        return this.getName();
    }
}
