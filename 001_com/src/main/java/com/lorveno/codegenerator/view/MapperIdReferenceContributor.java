/*
 * Links the id attribute of a mapper statement tag to the Java method of the same name in the
 * class named by the parent tag's namespace attribute. The provider walks up from the attribute
 * value to its attribute, its statement tag and that tag's parent. It then looks up candidate
 * classes through the short-name cache, keeps the one whose qualified name equals the namespace,
 * and scans its methods. Any failed step returns an empty array, so the id stays unresolved.
 */
package com.lorveno.codegenerator.view;

import com.lorveno.codegenerator.constants.MapperTags;
import com.lorveno.codegenerator.dialog2.TableNameUtils;
import com.lorveno.codegenerator.intentions.MapperReference;
import com.lorveno.codegenerator.completion2.SearchScopes;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.patterns.XmlPatterns;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.search.PsiShortNamesCache;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ProcessingContext;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

@Deprecated
public class MapperIdReferenceContributor extends PsiReferenceContributor {
    @Override
    public void registerReferenceProviders(@NotNull final PsiReferenceRegistrar registrar) {

        // This provider is registered for every XML attribute value, and all filtering happens
        // inside it, so it runs for attribute values in any XML file.
        registrar.registerReferenceProvider(XmlPatterns.xmlAttributeValue(), new PsiReferenceProvider() {
            @NotNull
            @Override
            public PsiReference[] getReferencesByElement(@NotNull final PsiElement element, @NotNull final ProcessingContext context) {
                if(!(element.getParent() instanceof XmlAttribute)){
                    return PsiReference.EMPTY_ARRAY;
                }
                XmlAttribute parent = (XmlAttribute) element.getParent();
                if(!"id".equals(parent.getName())){
                    return PsiReference.EMPTY_ARRAY;
                }
                XmlTag xmlTag = parent.getParent();
                if(xmlTag == null){
                    return PsiReference.EMPTY_ARRAY;
                }
                if(!MapperTags.tagNames.contains(xmlTag.getName())){
                    return PsiReference.EMPTY_ARRAY;
                }
                // The statement tag must sit directly under the tag that carries namespace, so a
                // statement nested inside another element finds no namespace.
                if(!(xmlTag.getParent() instanceof XmlTag)){
                    return PsiReference.EMPTY_ARRAY;
                }
                XmlTag mapperTag = (XmlTag) xmlTag.getParent();
                XmlAttribute namespace = mapperTag.getAttribute("namespace");
                if(namespace == null){
                    return PsiReference.EMPTY_ARRAY;
                }
                String value = namespace.getValue();
                if(StringUtils.isEmpty(value)){
                    return PsiReference.EMPTY_ARRAY;
                }
                PsiShortNamesCache instance = PsiShortNamesCache.getInstance(element.getProject());
                Module moduleForPsiElement = ModuleUtilCore.findModuleForPsiElement(element);
                if(moduleForPsiElement == null){
                    return PsiReference.EMPTY_ARRAY;
                }
                // Candidates are keyed by TableNameUtils.toSimpleName of the namespace. The loop
                // below keeps only the class whose qualified name equals the namespace exactly,
                // stopping at the first match.
                PsiClass[] classesByName = instance
                                .getClassesByName(TableNameUtils.toSimpleName(value), SearchScopes.INSTANCE.getSearchScope(element));
                PsiClass targetClass = null;
                for (PsiClass psiClass : classesByName) {
                    if(psiClass.getQualifiedName().equals(value)){
                        targetClass = psiClass;
                        break;
                    }
                }
                if(targetClass == null){
                    return PsiReference.EMPTY_ARRAY;
                }
                String methodName=  parent.getValue();
                PsiMethod targetMethod = null;
                // There is no break here, so if several methods share the name, as with overloads,
                // the last one returned by getMethods becomes the target.
                for (PsiMethod method : targetClass.getMethods()) {
                    if(method.getName().equals(methodName)){
                        targetMethod = method;
                    }
                }
                if(targetMethod != null){
                    // The reference points at the method's name identifier, not at the whole
                    // method.
                    return new PsiReference[]
                                    {new MapperReference((XmlAttributeValue) element, targetMethod.getNameIdentifier())};
                }
                return PsiReference.EMPTY_ARRAY;
            }
        });
    }

}
