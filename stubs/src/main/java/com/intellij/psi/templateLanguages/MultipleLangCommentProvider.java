// Stand-in for the IDE's com.intellij.psi.templateLanguages.MultipleLangCommentProvider (not in the kotlin-compiler jar).
package com.intellij.psi.templateLanguages;

import com.intellij.lang.Commenter;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;

public interface MultipleLangCommentProvider {
    Commenter getLineCommenter(PsiFile file, Editor editor, Language lineStartLanguage, Language lineEndLanguage);

    boolean canProcess(PsiFile file, FileViewProvider viewProvider);
}
