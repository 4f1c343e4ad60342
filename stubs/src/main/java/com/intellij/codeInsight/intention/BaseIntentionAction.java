// Stand-in for the IDE's class com.intellij.codeInsight.intention.BaseIntentionAction (the IDE is not on Maven Central).
package com.intellij.codeInsight.intention;

public abstract class BaseIntentionAction implements IntentionAction {
    private String myText = "";

    @Override
    public String getText() {
        return myText;
    }

    protected void setText(String text) {
        myText = text;
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
