// Stand-in for the IDE's com.intellij.codeInsight.generation.GenerateMembersUtil (not in the kotlin-compiler jar).
package com.intellij.codeInsight.generation;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMember;

import java.util.ArrayList;
import java.util.List;

public class GenerateMembersUtil {
    /** Adds the members to the class (at its end: the offset is the IDE's) and gives the added ones. */
    public static List<GenerationInfo> insertMembersAtOffset(PsiClass aClass, int offset, List<? extends GenerationInfo> members) {
        List<GenerationInfo> added = new ArrayList<>();
        for (GenerationInfo info : members) {
            PsiMember member = (PsiMember) aClass.add(info.getPsiMember());
            added.add(() -> member);
        }
        return added;
    }
}
