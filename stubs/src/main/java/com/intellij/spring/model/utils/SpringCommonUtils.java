// Stand-in for the Spring plugin's com.intellij.spring.model.utils.SpringCommonUtils (the plugin is not on Maven Central).
package com.intellij.spring.model.utils;

import com.intellij.openapi.module.Module;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;

public final class SpringCommonUtils {
    private static final String CONFIGURATION = "org.springframework.context.annotation.Configuration";

    private SpringCommonUtils() {
    }

    /** Whether the class is annotated with {@code @Configuration}, directly or through an annotation that carries it. */
    public static boolean isConfigurationOrMeta(PsiClass psiClass) {
        for (PsiAnnotation annotation : psiClass.getAnnotations()) {
            if (CONFIGURATION.equals(annotation.getQualifiedName())) {
                return true;
            }
            PsiClass type = annotation.resolveAnnotationType();
            if (type != null && type.hasAnnotation(CONFIGURATION)) {
                return true;
            }
        }
        return false;
    }

    /** The class of that name the module sees, its libraries included. */
    public static PsiClass findLibraryClass(Module module, String className) {
        return JavaPsiFacade.getInstance(module.getProject())
                .findClass(className, GlobalSearchScope.moduleWithLibrariesScope(module));
    }
}
