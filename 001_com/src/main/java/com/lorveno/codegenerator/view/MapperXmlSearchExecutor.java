/*
 * Answers a search on a Java element with the XML attribute values in mapper files that point at
 * it. The target is first converted to a UAST element inside a read action. For a mapper interface
 * the result is each mapper file's namespace value. For one of its methods the result is the
 * attribute values of statement tags found for that method, plus matches under direct inheritors
 * when the profile enables base-class search. The collected list is passed to the consumer after
 * the read action ends.
 */
package com.lorveno.codegenerator.view;

import com.lorveno.codegenerator.search.TagSearchResult;
import com.lorveno.codegenerator.mapper.ClassResolver;
import com.lorveno.codegenerator.completion2.XmlMapperUtil;
import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.google.common.collect.Lists;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.QueryExecutorBase;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ClassInheritorsSearch;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.Processor;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UMethod;

public class MapperXmlSearchExecutor extends QueryExecutorBase<XmlElement, PsiElement> {

    @Override
    public void processQuery(@NotNull PsiElement target, @NotNull Processor<? super XmlElement> consumer) {
        // PSI and index access need the read lock, so the lookup runs in runReadAction, and the
        // consumer calls happen afterwards outside it.
        List<XmlAttributeValue> result = ApplicationManager.getApplication().runReadAction(new Computable<List<XmlAttributeValue>>() {
            @Override
            public List<XmlAttributeValue> compute() {
                return findAttributeValues();
            }

            public List<XmlAttributeValue> findAttributeValues() {
                UElement uElement = ClassResolver.INSTANCE.convertToUElement(target);
                if(uElement == null){
                    // A null result means there is nothing to report, and the caller below then
                    // skips the consumer entirely.
                    return null;
                }
                if(uElement instanceof UClass){
                    PsiClass psiClass = ((UClass) uElement).getPsi();
                    List<XmlAttributeValue> result = Lists.newArrayList();
                    // Only interfaces with a qualified name are looked up, and other classes fall
                    // through to the final return of null.
                    if(psiClass.isInterface() && psiClass.getQualifiedName() != null){
                        List<XmlFile> mapperXmlFiles = XmlMapperUtil.findMappers
                                        (psiClass, psiClass.getProject(), psiClass.getQualifiedName());
                        if(mapperXmlFiles != null){
                            for (XmlFile mapperXmlFile : mapperXmlFiles) {
                                // In the class case the reported element is the namespace
                                // attribute's value on the root tag, not any statement id.
                                XmlAttribute attribute = mapperXmlFile.getRootTag().getAttribute("namespace");
                                result.add(attribute.getValueElement());
                            }
                        }
                        return result;
                    }
                }
                else if(uElement instanceof UMethod){
                    UMethod method = (UMethod) uElement;
                    PsiMethod psiMethod = method.getPsi();
                    PsiClass psiClass = psiMethod.getContainingClass();
                    if(psiClass == null || !psiClass.isInterface() || psiClass.getQualifiedName() == null){
                        return null;
                    }
                    Project project = psiClass.getProject();
                    TagSearchResult tagSearchResult = XmlMapperUtil.searchXmlTags(psiMethod, project, psiClass.getQualifiedName());
                    List<XmlAttributeValue> result = Lists.newArrayList();
                    for (XmlAttribute xmlAttribute : tagSearchResult.getAttributes()) {
                        result.add(xmlAttribute.getValueElement());
                    }
                    ProjectProfile store = ProjectDatasourceService.getProfile(project);
                    if(store.getBaseClassSearchXml()){
                        // checkDeep is false, so only direct inheritors are returned and anonymous
                        // classes are excluded. allScope also covers library classes.
                        Collection<PsiClass> all =
                                        ClassInheritorsSearch.search(psiClass, GlobalSearchScope.allScope(project), false, true, false)
                                                        .findAll();
                        for (PsiClass clsInheritor : all) {
                            // Inheritors without a qualified name, such as local classes, cannot
                            // match a namespace and are skipped.
                            if(clsInheritor.getQualifiedName() != null){
                                // The same method is searched under each inheritor's namespace.
                                // For example, insert declared on BaseMapper also finds the insert
                                // tag in the mapper file whose namespace is an inheritor such as
                                // UserMapper.
                                TagSearchResult inheritTag = XmlMapperUtil.searchXmlTags(psiMethod, project, clsInheritor.getQualifiedName());
                                for (XmlAttribute xmlAttribute : inheritTag.getAttributes()) {
                                    result.add(xmlAttribute.getValueElement());
                                }
                            }
                        }
                    }
                    return result;
                }
                else{
                    return null;
                }
                return null;
            }

        });
        if(result != null){
            for (XmlAttributeValue element : result) {
                consumer.process(element);
            }
        }
    }
}
