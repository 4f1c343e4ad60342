// Stand-in for the IDE's com.intellij.openapi.actionSystem.LangDataKeys (not in the kotlin-compiler jar).
package com.intellij.openapi.actionSystem;

import com.intellij.ide.IdeView;
import com.intellij.psi.PsiElement;

public class LangDataKeys extends PlatformDataKeys {
    public static final DataKey<PsiElement[]> PSI_ELEMENT_ARRAY = DataKey.create("psi.Element.array");
    public static final DataKey<IdeView> IDE_VIEW = DataKey.create("IDEView");
}
