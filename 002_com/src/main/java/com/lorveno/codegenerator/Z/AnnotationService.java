/*
 * Adds annotations to Java declarations in a project. addAnnotation imports the annotation's
 * qualified name, builds the annotation from the config's text and inserts it into the target's
 * modifier list. annotateParameters and annotateParameter apply the PARAM config, valued with each
 * parameter's name, through that same path.
 */
package com.lorveno.codegenerator.Z;

import com.lorveno.codegenerator.ai.PropertyFieldUtils;
import com.lorveno.codegenerator.annotation.AnnotationConfig;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;

import org.jetbrains.annotations.NotNull;

public class AnnotationService {
    private Project project;

    public AnnotationService(Project project) {
        this.project = project;
    }

    public static AnnotationService getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, AnnotationService.class);
    }

    public void addAnnotation(@NotNull PsiModifierListOwner target, @NotNull AnnotationConfig annotationConfig) {
        PsiModifierList modifierList = target.getModifierList();
        // Skipped when the target already has this annotation, so repeated calls add no duplicate,
        // or when the target has no modifier list.
        if (PropertyFieldUtils.INSTANCE.hasAnnotation(target, annotationConfig) || null == modifierList) {
            return;
        }
        // The cast requires the target to sit in a Java file; any other containing file throws
        // ClassCastException here.
        ImportHelper.Companion.getInstance(target.getProject()).addImport((PsiJavaFile) target.getContainingFile(), annotationConfig.getQualifiedName());
        PsiAnnotation annotation = JavaPsiFacade.getInstance(project).getElementFactory()
                .createAnnotationFromText(
                        annotationConfig.toString(), target);
        modifierList.add(annotation);
        JavaCodeStyleManager.getInstance(project).shortenClassReferences(annotation.getParent());
    }

    public void annotateParameters(@NotNull PsiMethod method) {
        PsiParameterList parameterList = method.getParameterList();
        if (null == parameterList) {
            return;
        }

        PsiParameter[] parameters = parameterList.getParameters();
        for (PsiParameter parameter : parameters) {
            annotateParameter(parameter);
        }
    }

    public void annotateParameter(@NotNull PsiParameter target) {
        String name = target.getName();
        if (null == name) {
            return;

        } else {
            // The value is the parameter's own name: a parameter named userId gets the PARAM
            // annotation with the value userId. The call goes through the project's service
            // instance rather than this one.
            getInstance(target.getProject())
                    .addAnnotation(target, AnnotationConfig.PARAM.withValue(new AnnotationConfig.AttributeValue(name)));
        }
    }
}
