package com.lorveno.codegenerator.constants;

import com.google.common.base.Optional;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.lorveno.codegenerator.completion2.ClassMemberUtil;
import com.lorveno.codegenerator.d.AnnotationConstants;

/**
 * The MyBatis annotations the alias searchers and the parameter searches look up, by qualified name.
 */
public enum AnnotationInfo implements AnnotationConstants {
    /** {@code @Param}: the name a mapper method parameter is bound under. */
    PARAM("org.apache.ibatis.annotations.Param"),
    /** {@code @Alias}: the annotation class whose uses the alias searcher finds. */
    ALIAS("org.apache.ibatis.type.Alias"),
    /** {@code @Alias} read on a class: its value is the class's type alias. */
    TYPE_ALIAS("org.apache.ibatis.type.Alias");

    private final String qualifiedName;

    AnnotationInfo(String qualifiedName) {
        this.qualifiedName = qualifiedName;
    }

    public String getQualifiedName() {
        return qualifiedName;
    }

    /**
     * Returns the same value as getQualifiedName. ALIAS and TYPE_ALIAS share one name, so the name
     * alone does not tell the two constants apart.
     */
    @Override
    public String qualifiedName() {
        return qualifiedName;
    }

    /** The annotation's class in the project's libraries, absent where MyBatis is not on the class path. */
    public Optional<PsiClass> findAnnotationClass(Project project) {
        // The lookup runs again on each call; this enum keeps no cache.
        return ClassMemberUtil.PsiHelper.findClassOptional(project, qualifiedName);
    }
}
