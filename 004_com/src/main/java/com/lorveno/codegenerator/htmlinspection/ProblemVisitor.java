package com.lorveno.codegenerator.htmlinspection;

import com.lorveno.codegenerator.mybatis.MybatisAnnotations;
import com.lorveno.codegenerator.util.CodegenXmlUtil;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.JavaElementVisitor;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiMethod;

import org.jetbrains.annotations.NotNull;

/**
 * Reports a mapper interface method that has no statement in the mapper XML of its interface,
 * offering the inspection's fixes that create a select, insert, update or delete for it.
 */
class ProblemVisitor extends JavaElementVisitor {
    private final ValidationInspection inspection;
    private final ProblemsHolder holder;

    ProblemVisitor(ValidationInspection inspection, ProblemsHolder holder) {
        this.inspection = inspection;
        this.holder = holder;
    }

    @Override
    public void visitMethod(@NotNull PsiMethod method) {
        PsiClass mapperClass = method.getContainingClass();
        PsiIdentifier name = method.getNameIdentifier();
        // default and static methods of the interface are not statements
        if (mapperClass == null || !mapperClass.isInterface() || name == null || method.getBody() != null
                || mapperClass.getQualifiedName() == null) {
            return;
        }
        // A method carrying one of these SQL annotations has its statement in the annotation, so
        // nothing is reported for it.
        for (PsiAnnotation annotation : method.getModifierList().getAnnotations()) {
            if (MybatisAnnotations.SQL_ANNOTATIONS.contains(annotation.getQualifiedName())) {
                return;
            }
        }
        // The qualified name is non-null here because of the check above.
        CodegenXmlUtil.MapperResults results = CodegenXmlUtil.findMapperResults(method, method.getProject(), mapperClass.getQualifiedName());
        // an interface without a mapper XML is no mapper here (the fixes have no file to write to)
        if (results.xmlFiles().isEmpty() || !results.xmlAttributes().isEmpty()) {
            return;
        }
        // Reported only when a mapper XML exists and none of its results match this method; all
        // four fixes are offered on the method name.
        holder.registerProblem(name, "No statement with id \"" + method.getName() + "\" in the mapper XML",
                ValidationInspection.getFirstQuickFix(inspection), ValidationInspection.getSecondQuickFix(inspection),
                ValidationInspection.getThirdQuickFix(inspection), ValidationInspection.getFourthQuickFix(inspection));
    }
}
