package com.lorveno.codegenerator.htmlinspection;

import com.intellij.codeInsight.CodeInsightUtil;
import com.intellij.codeInsight.template.TemplateBuilderImpl;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;

import org.jetbrains.annotations.NotNull;

/**
 * Quick fix for an unresolved first name of a mapper parameter expression: adds a parameter of
 * that name, with its {@code @Param}, to the mapper method, and lets the user type its type
 * (offered first as {@link LiteralTemplateExpression}'s text).
 */
public class AddParameterFix extends AbstractQuickFix {
    private final PsiMethod method;
    private final String name;

    public AddParameterFix(PsiMethod method, String name) {
        this.method = method;
        this.name = name;
    }

    @NotNull
    @Override
    public String getName() {
        return "Add parameter '" + name + "' to method " + method.getName();
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
        // The parameter starts with the type Object so that the text parses; the template then
        // lets the user replace that type.
        PsiParameter parameter = JavaPsiFacade.getElementFactory(project).createParameterFromText(
                "@org.apache.ibatis.annotations.Param(\"" + name + "\") Object " + name, method);
        // The cursor and the template work on the element that add returns, the one now in the
        // method's parameter list.
        PsiParameter added = (PsiParameter) method.getParameterList().add(parameter);
        Editor editor = CodeInsightUtil.positionCursor(project, method.getContainingFile(), added);
        // Without an editor or a type element, the parameter keeps the type Object.
        if (editor != null && added.getTypeElement() != null) {
            TemplateBuilderImpl templateBuilder = new TemplateBuilderImpl(added);
            // TYPE is the template variable name, and true makes the template always stop there.
            templateBuilder.replaceElement(added.getTypeElement(), "TYPE", new LiteralTemplateExpression(this), true);
            TemplateManager.getInstance(project).startTemplate(editor, templateBuilder.buildInlineTemplate());
        }
    }
}
