/*
 * Reference from text inside an injected fragment to the id attribute of a MyBatis resultMap, plus
 * completion of resultMap ids. Both resolve and getVariants first read the namespace of the XML
 * file hosting the injection, and they give nothing when that host is not an XmlFile. The
 * namespaceScoped flag, fixed at construction, chooses the matching rule. One rule matches a bare
 * id within mappers of the host's namespace; the other matches a full namespace.id against every
 * mapper in the project. resolve returns the id attribute's XmlAttributeValue, so navigation lands
 * on that attribute.
 */
package com.lorveno.codegenerator.psi.reference;

import com.lorveno.codegenerator.completion2.IconProvider;
import com.lorveno.codegenerator.completion2.MapperUtil;
import com.lorveno.codegenerator.completion2.XmlMapperUtil;
import com.lorveno.codegenerator.dom.model.Mapper;
import com.lorveno.codegenerator.dom.model.ResultMap;
import com.google.common.collect.Lists;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.GenericAttributeValue;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResultMapReference extends PsiReferenceBase<PsiElement> {
    /**
     * True means the text is expected to be namespace.id; false means a bare id looked up in the
     * host file's namespace.
     */
    private boolean namespaceScoped;

    public ResultMapReference(PsiElement myElement, TextRange range, boolean soft, boolean namespaceScoped) {
        super(myElement, range, soft);
        this.namespaceScoped =  namespaceScoped;
    }

    @Nullable
    @Override
    public PsiElement resolve() {
        Project project = myElement.getProject();
        // The host namespace is read even for the qualified branch, where it only decides whether
        // any lookup runs at all.
        String namespace =  resolveNamespace(project, myElement);
        if (namespace == null){
            return null;
        }
        if (!namespaceScoped){
            // Several mappers may share one namespace, and the first matching id in iteration
            // order wins.
            Collection<Mapper> mappers = MapperUtil.findMappersByNamespace(myElement, project, namespace);
            for (Mapper mapper : mappers){
                List<ResultMap> resultMaps = mapper.getResultMaps();
                for (ResultMap result : resultMaps){
                    String idValue = result.getId().getStringValue();
                    // getStringValue is null when a resultMap has no id value, so such resultMaps
                    // never match.
                    if ( idValue != null && idValue.equals(myElement.getText())){
                        return result.getId().getXmlAttributeValue();
                    }
                }
            }
        }else{
            // Qualified lookup scans every mapper. For example, text com.x.UserMapper.baseMap
            // matches the resultMap with id baseMap in the mapper whose namespace is
            // com.x.UserMapper.
            Collection<Mapper> mappers = MapperUtil.getAllMappers(project);
            for (Mapper mapper : mappers){
                List<ResultMap> resultMaps = mapper.getResultMaps();
                String mapperNamespace = mapper.getNamespace().getStringValue();
                for (ResultMap result : resultMaps){
                    // Concatenation turns a null namespace or id into the letters null, as in
                    // null.baseMap, which then only matches identical text.
                    String idValue = mapperNamespace+"."+result.getId().getStringValue();
                    if (idValue.equals(myElement.getText())){
                        return result.getId().getXmlAttributeValue();
                    }
                }
            }
        }

        return null;
    }

    @NotNull
    @Override
    public Object[] getVariants() {
        List result = Lists.newArrayList();
        Project project = myElement.getProject();
        String namespace = resolveNamespace(project, myElement);
        if (namespace != null){
            if (!namespaceScoped){
                // Unqualified completion still walks every mapper. Ids from the host's namespace
                // are offered bare at priority 1.0, and other ids are prefixed with their
                // namespace at 0.8, so local ids sort first.
                Collection<Mapper> mappers = MapperUtil.getAllMappers(project);
                for (Mapper mapper : mappers){
                    List<ResultMap> resultMaps = mapper.getResultMaps();
                    for (ResultMap resultMap : resultMaps){
                        GenericAttributeValue<String> id = resultMap.getId();
                        if ( id.getStringValue() != null){
                            String mapperNamespace = mapper.getNamespace().getStringValue();
                            // A mapper whose namespace is null takes the else branch and yields
                            // text such as null.baseMap.
                            if ( mapperNamespace != null && mapperNamespace.equals(namespace)){
                                result.add(PrioritizedLookupElement.withPriority(LookupElementBuilder.create(id.getStringValue()).withIcon(IconProvider.getSmallIcon()),1.0));
                            }else{
                                result.add(PrioritizedLookupElement.withPriority(LookupElementBuilder.create(mapperNamespace + "."+id.getStringValue()).withIcon(IconProvider.getSmallIcon()),0.8));
                            }
                        }
                    }
                }
            }else{
                // the namespace is the text before the last dot
                String text = myElement.getText();
                // The text must contain a dot, because with none lastIndexOf returns -1 and
                // substring(0, -1) throws. Example: com.x.UserMapper.base has its last dot at
                // index 16, giving the prefix com.x.UserMapper.
                int indexOf = text.lastIndexOf(".");
                String dotNamespace = text.substring(0,indexOf);
                // Mappers are chosen by the typed prefix, not by the host file's namespace. Their
                // ids are offered bare at priority 1.0.
                Collection<Mapper> mappers = MapperUtil.findMappersByNamespace(myElement, project, dotNamespace);
                for (Mapper mapper : mappers){
                    List<ResultMap> resultMaps = mapper.getResultMaps();
                    for (ResultMap resultMap : resultMaps){
                        GenericAttributeValue<String> id = resultMap.getId();
                        if ( id.getStringValue() != null){
                            result.add(PrioritizedLookupElement.withPriority(LookupElementBuilder.create(id.getStringValue()).withIcon(IconProvider.getSmallIcon()),1.0));
                        }
                    }
                }
            }
        }
        return result.toArray(new LookupElement[]{});
    }

    private String resolveNamespace(Project project, PsiElement myElement) {
        // The injected element's host is the element in the physical file, and getContainingFile
        // on it yields the mapper XML rather than the injected fragment.
        PsiElement hosts = InjectedLanguageManager.getInstance(project).getInjectionHost(myElement);
        PsiFile file = hosts.getContainingFile();
        if ( file instanceof  XmlFile){
            // Any non-XML host yields null, which makes both resolve and getVariants return
            // nothing.
            return XmlMapperUtil.getNamespace((XmlFile) file);
        }
        return null;
    }

}
