/*
 * Runnable that adds the given methods, then the given fields, to a PSI class. When
 * MethodMerger.isUnitTestMode2() reads true, each loop stops after its first element.
 */
package com.lorveno.codegenerator.mybatisGenerator.merge;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;

import java.util.List;

final class MemberInsertTask implements Runnable {

    final PsiClass psiClass;
    /**
     * Raw lists that run() casts per element, so they must hold PsiMethod and PsiField objects.
     */
    final List methods;
    final List fields;

    MemberInsertTask(List methods, PsiClass psiClass, List fields) {
        this.methods = methods;
        this.psiClass = psiClass;
        this.fields = fields;
    }

    @Override
    public void run() {
        boolean p = MethodMerger.isUnitTestMode2();
        for (PsiMethod m : (List<PsiMethod>) methods) {
            psiClass.add(m);
            if (p) {
                break;
            }
        }
        for (PsiField f : (List<PsiField>) fields) {
            psiClass.add(f);
            if (p) {
                break;
            }
        }
        // Only when ConfigHolder has holders is unit-test mode set to the opposite of the value
        // read at the start.
        if (ConfigHolder.getHolders() != null) {
            MethodMerger.setUnitTestMode(!p);
        }
    }

}
