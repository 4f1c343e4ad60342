/*
 * Finds, for a PSI element, the attribute value elements in mapper XML files that match it. The
 * element is first turned into UAST. An interface yields one value element from the root tag of
 * each mapper file found for its qualified name. An interface method yields the value elements of
 * the attributes that resolveMethodXml matches under the interface's name. When the project
 * profile turns on base-class search, it also collects matches under the name of each direct
 * inheritor. Any other element kind, and any failed check, yields null.
 */
package com.lorveno.codegenerator.intention;

import com.lorveno.codegenerator.methodinfo.ResolveResult2;
import com.lorveno.codegenerator.util.CodegenXmlUtil;
import com.lorveno.codegenerator.util.PsiHelper;
import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.google.common.collect.Lists;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ClassInheritorsSearch;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UMethod;

class XmlAttributeValueComputable implements Computable<List<XmlAttributeValue>> {

    final PsiElement element;
    final XmlAttributeSearcher source;

    XmlAttributeValueComputable(final XmlAttributeSearcher xmlAttributeSearcher, final PsiElement element) {
        this.source = xmlAttributeSearcher;
        this.element = element;
    }

    /**
     * Name of the root-tag attribute read from each mapper file, filled once by the static block.
     */
    private static final String attributeName;

    /**
     * Null, not an empty list, is returned for elements with no UAST form, for non-interfaces, for
     * classes or containing classes lacking a qualified name, and for element kinds other than
     * class or method. Callers must tell null apart from an empty result.
     */
    @Override
    public List<XmlAttributeValue> compute() {
        UElement value = PsiHelper.toUElement(element);
        if (value == null) {
            return null;
        }
        if (value instanceof UClass) {
            PsiClass psiElement = ((UClass) value).getPsi();
            List<XmlAttributeValue> results = Lists.newArrayList();
            if (!psiElement.isInterface() || psiElement.getQualifiedName() == null) {
                return null;
            }
            List xmlFiles = CodegenXmlUtil.findMapperFile(psiElement, psiElement.getProject(), psiElement.getQualifiedName());
            if(xmlFiles != null){
                Iterator fileIterator = xmlFiles.iterator();
                while(fileIterator.hasNext()) {
                    XmlFile xml = (XmlFile)fileIterator.next();
                    // Each file must have a root tag carrying the attribute, because both are
                    // dereferenced directly. One value element is added per file, so two mapper
                    // files give two entries.
                    results.add(xml.getRootTag().getAttribute(attributeName).getValueElement());
                }
            }
            return results;

        } else if(value instanceof UMethod) {
            PsiMethod psiElement = ((UMethod) value).getPsi();
            PsiClass psiClass = psiElement.getContainingClass();
            if(psiClass == null || !psiClass.isInterface() || psiClass.getQualifiedName() == null){
                return null;
            }
            Project project = psiClass.getProject();
            // Matches found under the interface's own name come first in the result, before any
            // inheritor matches.
            ResolveResult2 resolveResult = CodegenXmlUtil.resolveMethodXml(psiElement, project, psiClass.getQualifiedName());
            List<XmlAttributeValue> results = Lists.newArrayList();
            Iterator attributeIterator = resolveResult.getXmlAttributes().iterator();
            while(attributeIterator.hasNext()) {
                XmlAttribute attribute = (XmlAttribute)attributeIterator.next();
                results.add(attribute.getValueElement());
            }

            // The profile flag decides whether inheritors are searched too. When it is off, only
            // the interface's own matches are returned.
            boolean searchXml = ProjectDatasourceService.getProfile(project).getBaseClassSearchXml();
            if(searchXml){
                GlobalSearchScope globalSearchScope = GlobalSearchScope.allScope(project);
                // With checkDeep set to false only direct inheritors are found, and with
                // includeAnonymous set to false anonymous classes are left out.
                Collection<PsiClass> psiClasses = ClassInheritorsSearch.search(psiClass, globalSearchScope, false, true, false).findAll();
                Iterator n = psiClasses.iterator();
                // The inner do-while skips inheritors without a qualified name. The loop ends only
                // by returning once the iterator is used up. For example, an interface with two
                // named implementors gets three lookups of the same method: its own name plus one
                // per implementor.
                while(true) {
                    PsiClass clazz;
                    do {
                        if(!n.hasNext()) {
                            return results;
                        }
                        clazz = (PsiClass)n.next();
                    } while(clazz.getQualifiedName() == null);
                    ResolveResult2 resolveResult2 = CodegenXmlUtil.resolveMethodXml(psiElement, project, clazz.getQualifiedName());
                    Iterator baseIterator = resolveResult2.getXmlAttributes().iterator();
                    while(baseIterator.hasNext()) {
                        XmlAttribute baseValue = (XmlAttribute)baseIterator.next();
                        results.add(baseValue.getValueElement());
                    }
                }
            } else{
                return results;
            }
        }
        return null;
    }

    static {
        // Decodes the encoded attribute name
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 79;
                    break;
                case 4:
                    mask = 86;
                    break;
                case 5:
                    mask = 11;
                    break;
                default:
                    mask = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (56 ^ mask));
        }
        attributeName = new String(chars).intern();
    }
}
