package com.lorveno.codegenerator.dom.mapper;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.JavaClassReferenceProvider;
import com.intellij.util.xml.ConvertContext;

import org.jetbrains.annotations.NotNull;

/**
 * Gives one soft reference over the id of the attribute's text ("id", or the part after the last dot of
 * "namespace.id", where DomValueReference's variants, that namespace's ids, go); its resolver resolves
 * the whole text against the candidates of every mapper.
 */
class MapperIdReferenceProvider extends JavaClassReferenceProvider {

    private final ConvertContext context;
    final AbstractMapperResolver resolver;

    /**
     * The third argument is not stored.
     */
    MapperIdReferenceProvider(AbstractMapperResolver resolver, ConvertContext context, Object unused) {
        this.resolver = resolver;
        this.context = context;
    }

    @NotNull
    @Override
    public PsiReference[] getReferencesByString(String text, @NotNull PsiElement position, int offsetInPosition) {
        // The range covers only the text after the last dot. For example,
        // "com.x.UserMapper.findById" at offset 1 has its last dot at 16, giving 18 to 26, which
        // is "findById". With no dot, lastIndexOf gives -1 and the range covers the whole text.
        return new PsiReference[]{new DomValueReference(resolver, position,
                new TextRange(offsetInPosition + text.lastIndexOf('.') + 1, offsetInPosition + text.length()), context, text)};
    }
}
