/*
 * Resolves a Java interface, or a method of one, to attribute value elements in mapper XML files.
 * compute() converts the given PSI element to UAST and takes one of two paths. For an interface,
 * it returns one root-tag attribute value per mapper XML file found for the interface's qualified
 * name. For an interface method, it collects the attributes matched to that method under the
 * interface's name and, when a project setting allows, under each direct inheritor's name too. Any
 * other element gives null.
 */
package com.lorveno.codegenerator.action2;

import com.lorveno.codegenerator.search.SearchResult;
import com.lorveno.codegenerator.completion3.AnnotationHelper;
import com.lorveno.codegenerator.completion3.StringTable;
import com.lorveno.codegenerator.tree.actions.CodeGeneratorSettings;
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

class XmlAttributeValueFinder implements Computable<List<XmlAttributeValue>> {

    /**
     * Element to resolve; only a class or a method leads to a non-null result.
     */
    final PsiElement queryParameters;
    final XmlReferenceOwner owner;

    /**
     * Assigned once in the static initializer, then read for every mapper file's root tag in
     * compute().
     */
    private static final String attributeName;

    XmlAttributeValueFinder(XmlReferenceOwner owner, PsiElement queryParameters) {
        this.owner = owner;
        this.queryParameters = queryParameters;
    }

    @Override
    public List<XmlAttributeValue> compute() {
        // A null result here means the element has no UAST counterpart, so compute() falls through
        // to return null.
        UElement uElement = AnnotationHelper.PsiElementHelper.toUElement(this.queryParameters);
        if (uElement != null) {
            if (uElement instanceof UClass) {
                PsiClass psiClass = ((UClass) uElement).getPsi();
                List<XmlAttributeValue> attributeValues = Lists.newArrayList();
                // Anonymous and local classes have no qualified name, so they are excluded along
                // with non-interfaces.
                if (psiClass.isInterface() && psiClass.getQualifiedName() != null) {
                    List<XmlFile> sr = StringTable.findXmlAttributes.findMapperXmlFiles(psiClass, psiClass.getProject(), psiClass.getQualifiedName());
                    // A null file list is tolerated and yields an empty list rather than null.
                    if (sr != null) {
                        Iterator fileIterator = sr.iterator();
                        while(fileIterator.hasNext()) {
                            XmlFile xmlFile = (XmlFile)fileIterator.next();
                            // Values are added in the order the finder returned the files, one per
                            // file.
                            attributeValues.add(xmlFile.getRootTag().getAttribute(attributeName).getValueElement());
                        }
                    }

                    return attributeValues;
                }

                // A class that is not a named interface yields null, unlike an interface with no
                // mapper files, which yields an empty list.
                return null;
            }

            if (uElement instanceof UMethod) {
                PsiMethod psiMethod = ((UMethod) uElement).getPsi();
                PsiClass baseClass = psiMethod.getContainingClass();
                if (baseClass != null && baseClass.isInterface() && baseClass.getQualifiedName() != null) {
                    Project project = baseClass.getProject();
                    // Finds the attributes tied to this method in the XML files registered under
                    // the declaring interface's name.
                    SearchResult<XmlAttribute> sr = StringTable.findXmlAttributes.findMethodAttributes(psiMethod, project, baseClass.getQualifiedName());
                    List<XmlAttributeValue> sr2 = Lists.newArrayList();
                    Iterator iterator = sr.getItems().iterator();
                    while(iterator.hasNext()) {
                        XmlAttribute xmlFile2 = (XmlAttribute)iterator.next();
                        sr2.add(xmlFile2.getValueElement());
                    }

                    if (CodeGeneratorSettings.getInstance(project).getBaseClassSearchXml()) {
                        // checkDeep is false and includeAnonymous is false, so only direct, named
                        // inheritors are searched: for interfaces A, B extends A and C extends B,
                        // searching A finds B but not C.
                        Collection<PsiClass> allInheritor = ClassInheritorsSearch.search(baseClass, GlobalSearchScope.allScope(project), false, true, false).findAll();
                        iterator = allInheritor.iterator();

                        while(iterator.hasNext()) {
                            PsiClass childClass = (PsiClass)iterator.next();
                            if (childClass.getQualifiedName() != null) {
                                // The same method is looked up under each child's name, and its
                                // results are appended after the base results, with no duplicate
                                // removal.
                                SearchResult<XmlAttribute> xmls = StringTable.findXmlAttributes.findMethodAttributes(psiMethod, project, childClass.getQualifiedName());
                                Iterator childAttributeIterator = xmls.getItems().iterator();

                                while(childAttributeIterator.hasNext()) {
                                    XmlAttribute xmlAttribute = (XmlAttribute)childAttributeIterator.next();
                                    sr2.add(xmlAttribute.getValueElement());
                                }
                            }
                        }

                        return sr2;
                    } else {
                        return sr2;
                    }
                }
            }
        }

        // Reached for a null UElement, an element that is neither a class nor a method, or a
        // method outside a named interface.
        return null;
    }

    // Decodes the name of the root tag attribute read from mapper XML files.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        boolean decodeNow = length <= 1;
        while (decodeNow || index < length) {
            int key;
            // The key repeats with a period of seven characters.
            switch (index % 7) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 4;
                    break;
                case 4:
                    key = 1;
                    break;
                case 5:
                    key = 30;
                    break;
                default:
                    key = 2;
                    break;
            }

            // The key is combined with 43 before each character is XORed.
            chars[index] = (char) (chars[index] ^ (43 ^ key));
            index++;
            decodeNow = false;
        }

        attributeName = (new String(chars)).intern();
    }
}
