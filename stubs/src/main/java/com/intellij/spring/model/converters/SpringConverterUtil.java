// Stand-in for the IDE's com.intellij.spring.model.converters.SpringConverterUtil (the Spring plugin, not on Maven Central).
package com.intellij.spring.model.converters;

import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class SpringConverterUtil {
    private SpringConverterUtil() {
    }

    /** Whether a package list holds Ant-style patterns ("com.*.mapper"). */
    public static boolean containsPatternReferences(String text) {
        return text.contains("*") || text.contains("?");
    }

    /** The packages the references resolve to. */
    public static Collection<PsiPackage> getPsiPackages(PsiReference[] references) {
        Set<PsiPackage> packages = new LinkedHashSet<>();
        for (PsiReference reference : references) {
            if (reference instanceof PsiPolyVariantReference) {
                for (ResolveResult result : ((PsiPolyVariantReference) reference).multiResolve(false)) {
                    if (result.getElement() instanceof PsiPackage) {
                        packages.add((PsiPackage) result.getElement());
                    }
                }
            } else {
                PsiElement resolved = reference.resolve();
                if (resolved instanceof PsiPackage) {
                    packages.add((PsiPackage) resolved);
                }
            }
        }
        return packages;
    }

    /** The packages of a list of package names separated by commas, semicolons or white space. */
    public static Collection<PsiPackage> getPackages(String value, String attributeName, Project project) {
        List<PsiPackage> packages = new ArrayList<>();
        for (String name : value.split("[,;\\s]+")) {
            PsiPackage psiPackage = name.isEmpty() ? null : JavaPsiFacade.getInstance(project).findPackage(name);
            if (psiPackage != null) {
                packages.add(psiPackage);
            }
        }
        return packages;
    }
}
