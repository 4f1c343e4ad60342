// Stand-in for the IDE's class com.intellij.util.xml.PsiClassConverter (the IDE is not on Maven Central).
package com.intellij.util.xml;

import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.JavaClassReferenceProvider;
import com.intellij.psi.search.GlobalSearchScope;

public class PsiClassConverter extends Converter<PsiClass> implements CustomReferenceConverter<PsiClass> {
    @Override
    public PsiClass fromString(String s, ConvertContext context) {
        if (s == null || context.getProject() == null) {
            return null;
        }
        // This stub searches all scope; the IDE's converter searches the scope its context gives.
        return JavaPsiFacade.getInstance(context.getProject()).findClass(s, GlobalSearchScope.allScope(context.getProject()));
    }

    @Override
    public String toString(PsiClass psiClass, ConvertContext context) {
        return psiClass == null ? null : psiClass.getQualifiedName();
    }

    @Override
    public PsiReference[] createReferences(GenericDomValue<PsiClass> value, PsiElement element, ConvertContext context) {
        return new JavaClassReferenceProvider().getReferencesByElement(element);
    }

    /** The IDE sets the provider's options from the DOM value's annotations; the stand-in hands it back as it is. */
    public static JavaClassReferenceProvider createJavaClassReferenceProvider(GenericDomValue genericDomValue, Object extendClass,
                                                                              JavaClassReferenceProvider provider) {
        return provider;
    }
}
