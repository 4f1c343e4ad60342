// Stand-in for the IDE's class com.intellij.codeInsight.template.TemplateContextType (the IDE is not on Maven Central).
package com.intellij.codeInsight.template;

import com.intellij.psi.PsiFile;

public abstract class TemplateContextType {
    private final String contextId;
    private final String presentableName;

    protected TemplateContextType(String id, String presentableName) {
        this.contextId = id;
        this.presentableName = presentableName;
    }

    public abstract boolean isInContext(PsiFile file, int offset);

    public String getContextId() {
        return contextId;
    }

    public String getPresentableName() {
        return presentableName;
    }
}
