/*
 * Gives a soft reference inside a mapper XML value that can resolve and also offer completion.
 * Resolving passes the stored text and context to the resolver's findElement. Completion asks
 * AbstractMapperResolver.resolverOf for a candidate provider. It then offers either the ids whose
 * namespace equals the text before the last dot, or every candidate id written relative to the
 * mapper that holds the invocation element.
 */
package com.lorveno.codegenerator.dom.mapper;

import com.lorveno.codegenerator.util.Constants;
import com.lorveno.codegenerator.completion2.MapperUtil;
import com.lorveno.codegenerator.dom.model.IdDomElement;
import com.lorveno.codegenerator.dom.model.Mapper;
import com.google.common.collect.Sets;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.DomElement;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Idea Reference implement.
 */
class DomValueReference extends PsiReferenceBase<PsiElement>{

    private ConvertContext context;
    private String text;
    final AbstractMapperResolver resolver;

    public DomValueReference(AbstractMapperResolver resolver,
                      @NotNull PsiElement element,
                      TextRange textRange,
                      ConvertContext context,
                      String text) {
        super(element,textRange,false);
        this.resolver=resolver;
        this.context = context;
        this.text = text;
    }

    @Nullable
    @Override
    public PsiElement resolve() {
        return resolver.findElement(text, context);
    }

    /**
     when type dao ,tips will popup and list all mappers
     when type dao. with dot, tips will popup and list all mapper methods of that dao.
     *
     * @return the tips to popups
     */
    @NotNull
    public Object[] getVariants() {
        // The branch depends on the whole element text containing a dot, while the name lists
        // below are built from the stored text.
        Set<String> possibles = getElement().getText().contains(Constants.DOT)? collectMatchingNames() : collectAllNames();
        return possibles.toArray(new String[possibles.size()]);
    }

    private Set<String> collectMatchingNames() {
        Set<String> matchingNames = Sets.newHashSet();
        // Keeps the text before its last dot, so "a.UserDao.sel" gives "a.UserDao". Only ids whose
        // namespace equals that prefix exactly are collected.
        String prefix = text.substring(0, text.lastIndexOf(Constants.DOT));
        for (IdDomElement element : AbstractMapperResolver.resolverOf(resolver,context).getValue()) {
            if(MapperUtil.getNamespaceOf((DomElement) element).equals(prefix)){
                matchingNames.add(MapperUtil.getIdValue(element));
            }
        }
        return matchingNames;
    }

    private Set<String> collectAllNames() {
        // The mapper that holds the invocation element decides how each candidate id is written,
        // so ids from that mapper can appear in a shorter relative form.
        Mapper invocationMapper = MapperUtil.getMapperOf(context.getInvocationElement());
        Collection<? extends IdDomElement> candidates = AbstractMapperResolver.resolverOf(resolver,context).getValue();
        // The set is sized to the number of candidates. Ids that come out the same collapse into
        // one entry, so it may hold fewer entries than that.
        Set<String> variants = new HashSet<String>(candidates.size());
        for (IdDomElement candidate : candidates) {
            variants.add(MapperUtil.getIdRelativeTo(candidate, invocationMapper));
        }
        return variants;
    }

    /**
     * Soft, so the platform does not report a value that fails to resolve as an error.
     */
    public boolean isSoft() {
        return true;
    }
}
