// Stand-in for IntelliJ IDEA's com.intellij.psi.impl.source.resolve.reference.impl.providers.JavaClassReferenceProvider
// (not in the kotlin-compiler jar): over a qualified class name in a string it builds one reference a dot-separated
// part, resolving to the package or class that the name up to that part names and offering those of the package before
// it, as the IDE's class references do.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaClassReferenceProvider extends PsiReferenceProvider {
    @Override
    public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        return getReferencesByElement(element);
    }

    public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element) {
        TextRange range = ElementManipulators.getValueTextRange(element);
        return getReferencesByString(range.substring(element.getText()), element, range.getStartOffset());
    }

    public PsiReference @NotNull [] getReferencesByString(String str, @NotNull PsiElement position, int offsetInPosition) {
        List<PsiReference> references = new ArrayList<>();
        for (int start = 0, end; start <= str.length(); start = end + 1) {
            end = str.indexOf('.', start) < 0 ? str.length() : str.indexOf('.', start);
            String qualifiedName = str.substring(0, end);
            String packageName = str.substring(0, Math.max(start - 1, 0));
            references.add(new PsiReferenceBase<>(position, new TextRange(offsetInPosition + start, offsetInPosition + end)) {
                @Override
                public PsiElement resolve() {
                    JavaPsiFacade facade = JavaPsiFacade.getInstance(position.getProject());
                    PsiClass psiClass = facade.findClass(qualifiedName, position.getResolveScope());
                    return psiClass != null ? psiClass : facade.findPackage(qualifiedName);
                }

                /** The packages and classes of the package that the name up to the part before names. */
                @Override
                public Object @NotNull [] getVariants() {
                    PsiPackage psiPackage = JavaPsiFacade.getInstance(position.getProject()).findPackage(packageName);
                    if (psiPackage == null) {
                        return EMPTY_ARRAY;
                    }
                    GlobalSearchScope scope = GlobalSearchScope.allScope(position.getProject());
                    List<Object> variants = new ArrayList<>(List.of(psiPackage.getSubPackages(scope)));
                    variants.addAll(List.of(psiPackage.getClasses(scope)));
                    return variants.toArray();
                }
            });
        }
        return references.toArray(PsiReference.EMPTY_ARRAY);
    }
}
