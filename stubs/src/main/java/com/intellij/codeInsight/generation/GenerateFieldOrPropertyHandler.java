// Stand-in for the IDE's com.intellij.codeInsight.generation.GenerateFieldOrPropertyHandler (not in the kotlin-compiler jar).
package com.intellij.codeInsight.generation;

import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PropertyMemberType;

import java.util.Collections;
import java.util.List;

/** Makes the prototype of a field of the given name and type (the member kind and annotations are the IDE's). */
public class GenerateFieldOrPropertyHandler {
    private final String name;
    private final PsiType type;

    public GenerateFieldOrPropertyHandler(String name, PsiType type, PropertyMemberType memberType, PsiAnnotation... annotations) {
        this.name = name;
        this.type = type;
    }

    public List<GenerationInfo> generateMemberPrototypes(PsiClass aClass, ClassMember[] members) {
        PsiField field = JavaPsiFacade.getElementFactory(aClass.getProject()).createField(name, type);
        return Collections.singletonList(new GenerationInfo() {
            public PsiMember getPsiMember() {
                return field;
            }
        });
    }
}
