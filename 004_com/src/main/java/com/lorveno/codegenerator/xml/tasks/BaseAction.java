package com.lorveno.codegenerator.xml.tasks;

import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the intentions on mapper XML and mapper interfaces: each one gives its text, its
 * availability and what it does at the caret's element; the family name is its text. The static
 * modes are shared values that the intentions read in their guards.
 */
public abstract class BaseAction extends PsiElementBaseIntentionAction {

    /**
     * All four are private and never set in this class, so every guard that reads them sees false.
     */
    private static boolean flowEnabled;
    private static boolean singleTagMode;
    private static boolean stopAtMissingMode;
    private static boolean flag;

    @NotNull
    @Override
    public String getFamilyName() {
        // The family name follows getText(), so it changes whenever the text does.
        return getText();
    }

    public static boolean isFlowEnabled() {
        return flowEnabled;
    }

    public static boolean isSingleTagMode() {
        return singleTagMode;
    }

    public static boolean isStopAtMissingMode() {
        return stopAtMissingMode;
    }

    public static boolean checkFlag() {
        return flag;
    }
}
