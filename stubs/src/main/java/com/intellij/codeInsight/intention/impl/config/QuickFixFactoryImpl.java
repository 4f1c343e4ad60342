// Stand-in for the IDE's class com.intellij.codeInsight.intention.impl.config.QuickFixFactoryImpl (not in the
// kotlin-compiler jar): the IDE's Java quick fixes live in the IDE; outside it there are none to create.
package com.intellij.codeInsight.intention.impl.config;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PropertyMemberType;

public class QuickFixFactoryImpl {
    private static final QuickFixFactoryImpl INSTANCE = new QuickFixFactoryImpl();

    public static QuickFixFactoryImpl getInstance() {
        return INSTANCE;
    }

    public IntentionAction createCreateFieldOrPropertyFix(PsiClass aClass, String name, PsiType type,
                                                          PropertyMemberType targetMember, PsiAnnotation... annotations) {
        // Always null here; the IDE's factory returns a fix action.
        return null;
    }
}
