package com.lorveno.codegenerator.dom.mapper;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.JavaClassReferenceProvider;
import com.intellij.util.xml.ConvertContext;

import org.jetbrains.annotations.NotNull;

/**
 * Gives one soft reference over the whole id text of the attribute ("id" or "namespace.id"),
 * which its resolver resolves against the candidates of every mapper.
 */
class MapperIdReferenceProvider extends JavaClassReferenceProvider {

    private final ConvertContext context;
    final AbstractMapperResolver resolver;

    MapperIdReferenceProvider(AbstractMapperResolver resolver, ConvertContext context, Object unused) {
        this.resolver = resolver;
        this.context = context;
    }

    @NotNull
    @Override
    public PsiReference[] getReferencesByString(String text, @NotNull PsiElement position, int offsetInPosition) {
        return new PsiReference[]{new DomValueReference(resolver, position,
                TextRange.from(offsetInPosition, text.length()), context, text)};
    }
}
