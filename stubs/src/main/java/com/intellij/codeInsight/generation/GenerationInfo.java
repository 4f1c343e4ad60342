// Stand-in for the IDE's com.intellij.codeInsight.generation.GenerationInfo (not in the kotlin-compiler jar).
package com.intellij.codeInsight.generation;

import com.intellij.psi.PsiMember;

public interface GenerationInfo {
    PsiMember getPsiMember();
}
