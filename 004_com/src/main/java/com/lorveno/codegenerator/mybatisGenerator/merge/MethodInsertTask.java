/*
 * Runnable that appends the given methods to a PSI class, then reformats the class and shortens
 * its fully qualified class references with the project's code style managers.
 */
package com.lorveno.codegenerator.mybatisGenerator.merge;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;

import java.util.List;

final class MethodInsertTask implements Runnable {

    final PsiClass psiClass;
    final List methods;
    final Project project;
    MethodInsertTask(List methods, PsiClass psiClass, Project project) {
        this.methods = methods;
        this.psiClass = psiClass;
        this.project = project;
    }

    @Override
    public void run() {
        boolean p = MethodMerger.isUnitTestMode2();
        for (PsiMethod m : (List<PsiMethod>) methods) {
            psiClass.add(m);
            // When unit-test mode reads true, ConfigHolder gets a new five-slot array and only the
            // first method is added.
            if (p) {
                ConfigHolder.setHolders(new ConfigHolder[5]);
                break;
            }
        }
        // Runs once after the loop, so formatting covers every method that was inserted.
        CodeStyleManager.getInstance(project).reformat(psiClass);
        JavaCodeStyleManager.getInstance(project).shortenClassReferences(psiClass);
    }
}
