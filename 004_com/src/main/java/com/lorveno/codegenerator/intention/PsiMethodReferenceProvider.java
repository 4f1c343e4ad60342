/*
 * Gives a PsiMethod one reference, wrapping the method, but only if it belongs to an interface
 * with a qualified name and at least one mapper XML file is found for that name. Every other case
 * yields the shared empty array.
 */
package com.lorveno.codegenerator.intention;

import com.lorveno.codegenerator.reference2.MethodReference2;
import com.lorveno.codegenerator.util.CodegenXmlUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class PsiMethodReferenceProvider extends PsiReferenceProvider {


    PsiMethodReferenceProvider(ReferenceOwner target) {
        this.target = target;
    }

    final ReferenceOwner target;


    /**
     * The element is cast without a check, so this provider must be registered only for PsiMethod
     * elements.
     */
    @NotNull
    @Override
    public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext processingContext) {
        PsiMethod psiElement = (PsiMethod) element;
        PsiClass containingClass = psiElement.getContainingClass();
        if (containingClass != null && containingClass.getQualifiedName() != null) {
            if (containingClass.isInterface()) {
                // Mapper files are looked up by the interface's fully qualified name.
                List xmlFiles = CodegenXmlUtil.findMapperFile(containingClass, element.getProject(), containingClass.getQualifiedName());
                if (xmlFiles.size() == 0) {
                    return PsiReference.EMPTY_ARRAY;
                }
                else{
                    // One reference is returned however many files match, whether one or several.
                    return new PsiReference[]{new MethodReference2(psiElement)};
                }
            }
            else{
                return PsiReference.EMPTY_ARRAY;
            }
        }
        return PsiReference.EMPTY_ARRAY;
    }
}
