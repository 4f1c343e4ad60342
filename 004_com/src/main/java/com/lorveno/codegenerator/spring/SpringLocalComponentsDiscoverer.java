/*
 * Supplies extra Spring components to an IntelliJ Spring local model by scanning the packages and
 * classes that the model's configuration points to. For XML models, it finds beans of two library
 * classes, and of their direct subclasses, within the configuration file. It then reads a package
 * property, scanning each package tree for interfaces, and a class-name property, adding that
 * class and every inheritor. For annotation models, it reads a single package value or an array of
 * values from one of two annotations on the configuration class, and scans those packages the same
 * way. All found components go into one concurrent result set per call, and qualified names seen
 * along the way go into a static set that each getCustomComponents call replaces.
 */
package com.lorveno.codegenerator.spring;

import com.lorveno.codegenerator.util.AnnotationValue;
import com.lorveno.codegenerator.util.PsiHelper;
import com.google.common.collect.Sets;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbService;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiArrayInitializerMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ClassInheritorsSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlElement;
import com.intellij.spring.contexts.model.LocalAnnotationModel;
import com.intellij.spring.contexts.model.LocalModel;
import com.intellij.spring.contexts.model.LocalXmlModel;
import com.intellij.spring.index.SpringXmlBeansIndex;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.SpringModelSearchParameters;
import com.intellij.spring.model.converters.SpringConverterUtil;
import com.intellij.spring.model.custom.CustomLocalComponentsDiscoverer;
import com.intellij.spring.model.jam.stereotype.CustomSpringComponent;
import com.intellij.spring.model.utils.SpringCommonUtils;
import com.intellij.spring.model.utils.SpringPropertyUtils;
import com.intellij.spring.model.utils.SpringReferenceUtils;
import com.intellij.spring.model.utils.search.SpringBeanSearchParameters;
import com.intellij.spring.model.xml.beans.SpringPropertyDefinition;
import com.intellij.util.CommonProcessors;
import com.intellij.util.Query;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.GenericDomValue;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SpringLocalComponentsDiscoverer extends CustomLocalComponentsDiscoverer {

    /**
     * Filled once by the static initializer below. Every class name, annotation name and property
     * name in the class is read from it by fixed index, so the indices must match the table's
     * layout.
     */
    private static final String[] stringTable;

    // Decodes the string table: two encoded blocks, each a sequence of length-prefixed chunks.
    static {
        // Room for 23 entries. count advances once per decoded chunk, so the two blocks together
        // must yield at most 23 chunks or the store throws ArrayIndexOutOfBoundsException.
        String[] table = new String[23];
        int count = 0;
        String string = "";
        int length = string.length();
        // limit is the length of the chunk about to be read. The first chunk's length is set here,
        // and each later length is read from the character that follows the previous chunk.
        int limit = '!';
        int key = 57;
        boolean secondBlock = false;
        int k = -1;
        while (true) {
            k++;
            char[] suffix = string.substring(k, k + limit).toCharArray();
            for (int j = 0; j < suffix.length; j++) {
                int factor;
                // Each character is XORed with key XOR a factor picked by its position within the
                // chunk modulo 7, so the seven-factor cycle restarts at index 0 for every chunk.
                switch (j % 7) {
                    case 0:
                        factor = 27;
                        break;
                    case 1:
                        factor = 96;
                        break;
                    case 2:
                        factor = 37;
                        break;
                    case 3:
                        factor = 21;
                        break;
                    case 4:
                        factor = 18;
                        break;
                    case 5:
                        factor = 45;
                        break;
                    default:
                        factor = 88;
                        break;
                }
                suffix[j] = (char) (suffix[j] ^ (key ^ factor));
            }
            // Interned so that equal table strings share one instance.
            String decrypted = new String(suffix).intern();
            table[count++] = decrypted;
            // k now points at the length character after the chunk, and the k++ at the top of the
            // loop steps past it to the next chunk's first character. Reaching the end of the
            // string ends the block.
            if ((k += limit) < length) {
                limit = string.charAt(k);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // The first block is done, so position, first-chunk length and key are reset for the
            // second block. Finishing the second block breaks out with the table complete.
            string = "";
            length = string.length();
            limit = '0';
            k = -1;
            key = 127;
            secondBlock = true;
        }
        stringTable = table;
    }

    /**
     * Fully qualified names of the two library classes whose beans drive XML discovery, followed
     * by the two annotation names checked on annotation configuration classes.
     */
    public static final String xmlDiscoveryClass = stringTable[6];
    public static final String xmlDiscoveryClassSecond = stringTable[21];
    public static final String annotationNameFirst = stringTable[2];
    public static final String annotationNameSecond = stringTable[8];
    public static final String xmlDiscoveryProperty = stringTable[7];
    /**
     * Static and shared by every instance and thread. It is replaced by a new concurrent set at
     * the start of each getCustomComponents call and filled by the collectors, so it holds only
     * names added since the latest call began.
     */
    public static Set<String> discoveredInterfaceNames = Sets.newConcurrentHashSet();
    @NotNull
    @Override
    public Collection<CommonSpringBean> getCustomComponents(@NotNull LocalModel model) {
        discoveredInterfaceNames = Sets.newConcurrentHashSet();
        Module module = model.getModule();
        final JavaPsiFacade facade = JavaPsiFacade.getInstance(module.getProject());
        // Returned as is, and empty when the project is indexing or the module is disposed.
        final Collection<CommonSpringBean> result = ContainerUtil.newConcurrentSet();

        // Skipped in dumb mode because the class, package and bean index lookups below need
        // finished indexes.
        if (module != null && !DumbService.isDumb(module.getProject())) {
            if (module.isDisposed()) {
                return result;
            }
            // Module runtime scope without tests; every class, package and inheritor search below
            // is limited to it.
            GlobalSearchScope scope =  GlobalSearchScope.moduleRuntimeScope(module,false);
            // XML configs: both library classes are processed independently, and one that is not
            // on the module's classpath contributes nothing.
            if (model instanceof LocalXmlModel) {
                addLibraryClassComponents(model, module, facade, result, scope, xmlDiscoveryClass);
                addLibraryClassComponents(model, module, facade, result, scope, xmlDiscoveryClassSecond);
            }
            if (model instanceof LocalAnnotationModel) {
                // The config element is cast to PsiClass, so this path relies on the annotation
                // model's config being a class.
                PsiClass psiClass = (PsiClass)((LocalAnnotationModel)model).getConfig();
                PsiClass clazzOuter = psiClass;
                PsiModifierList list = clazzOuter.getModifierList();
                PsiHelper helper = PsiHelper.FieldUtils;
                PsiModifierList modifierlistOuter = list;
                String defaultValuePropertyName = stringTable[16];
                String defValue = stringTable[17];
                boolean isAnnotationAttr = true;
                AnnotationValue value1 = helper.findAnnotationValue(modifierlistOuter, annotationNameFirst, isAnnotationAttr, defaultValuePropertyName, defValue);
                // Falls back to the second annotation only when the first gives no value.
                if (!value1.getHasValue()){
                    value1 = PsiHelper.FieldUtils.findAnnotationValue(modifierlistOuter, annotationNameSecond,true, defaultValuePropertyName,defValue);
                }
                boolean hasValueOuter = value1.getHasValue();
                if (hasValueOuter) {
                    String textOuter = value1.getValueText().trim();
                    PsiElement valueElement = value1.getValueElement();
                    // A single string value. The literal's text includes its delimiters, so
                    // substring(1, length - 1) strips the first and last character: a quoted
                    // "com.acme" of 10 characters becomes com.acme of 8. The length check over 2
                    // keeps at least one character inside.
                    if (valueElement instanceof  PsiLiteralExpression && textOuter.length() > 2 && textOuter.startsWith("") && textOuter.endsWith("") ) {
                         this.addPackagePatternComponents(textOuter.substring(1, textOuter.length() -1), facade, result, scope , (PsiLiteralExpression) valueElement);
                    }
                    // An array value such as {"a.b", "c.d"}. Each string literal child is handled
                    // like the single case, with its own delimiters stripped and its own element
                    // passed on, so package references resolve against that literal.
                    if (valueElement instanceof PsiArrayInitializerMemberValue && textOuter.length() > 4 && textOuter.startsWith("") && textOuter.endsWith("")) {
                         PsiLiteralExpression[] literalExpressions = (PsiLiteralExpression[]) PsiTreeUtil.getChildrenOfType((PsiArrayInitializerMemberValue) valueElement, PsiLiteralExpression.class);
                        // getChildrenOfType gives null rather than an empty array when the
                        // initializer has no literal children.
                        if (literalExpressions != null) {
                            PsiLiteralExpression[] expressions = literalExpressions;
                            int expressionCount = literalExpressions.length;

                            for(int index = 0; index < expressionCount; ++index) {
                                PsiLiteralExpression expression = expressions[index];
                                String expressionText = expression.getText().trim();
                                if (expressionText.startsWith("") && expressionText.endsWith("")) {
                                    this.addPackagePatternComponents(expressionText.substring(1, expressionText.length() -1), facade, result, scope, expression);
                                }
                            }
                        }
                    }
                }
            }
        }
        return  result;
    }

    /**
     * Handles one library class: reads the package and class properties of every bean declared
     * with that class in this config file. A class not found on the module's classpath adds
     * nothing.
     */
    private void addLibraryClassComponents(@NotNull LocalModel model, Module module, JavaPsiFacade facade, Collection<CommonSpringBean> result, GlobalSearchScope scope, String className) {
        PsiClass aClass = SpringCommonUtils.findLibraryClass(module, className);
        if (aClass != null) {
            Iterator beanIterator = this.findBeansByClass(module, aClass, model);

            SpringBeanPointer pointer;
            while(beanIterator.hasNext()) {
                pointer = (SpringBeanPointer)beanIterator.next();
                addPackagesFromProperty(result, facade, scope, pointer);
                addPropertyClassComponents(result, facade, scope, pointer);
            }

            // Direct, non-anonymous inheritors only (checkDeep false), so a subclass of a subclass
            // is not visited; beans of each inheritor get the same property handling.
            Query<PsiClass> classes = ClassInheritorsSearch.search(aClass, scope, false, true, false);
            Iterator inheritorIterator = classes.findAll().iterator();

            while(inheritorIterator.hasNext()) {
                PsiClass psiClass = (PsiClass)inheritorIterator.next();
                Iterator inheritorBeanIterator = this.findBeansByClass(module, psiClass, model);

                while(inheritorBeanIterator.hasNext()) {
                    pointer = (SpringBeanPointer)inheritorBeanIterator.next();
                    addPackagesFromProperty(result, facade, scope, pointer);
                    addPropertyClassComponents(result, facade, scope, pointer);
                }
            }
        }

    }

    /**
     * Values with pattern references are resolved through PSI references on the literal, and every
     * matching package is scanned. A plain value is looked up as one package by its trimmed name,
     * and an unknown name adds nothing. A blank value is ignored.
     */
    private void addPackagePatternComponents(String patternCandidate, JavaPsiFacade facade, Collection<CommonSpringBean> result, GlobalSearchScope scope, PsiLiteralExpression expression) {
        PsiPackage aPackage = null;
        String pattern = patternCandidate.trim();
        if (!StringUtils.isBlank(patternCandidate)) {
            Collection packages;
            Iterator packageIterator;
            if (SpringConverterUtil.containsPatternReferences(patternCandidate)) {
                packages = SpringConverterUtil.getPsiPackages(this.getPackageReferences(expression, pattern));
                packageIterator = packages.iterator();

                while(packageIterator.hasNext()) {
                    PsiPackage psiPackage = (PsiPackage)packageIterator.next();
                    this.collectInterfacesInPackage(scope, psiPackage, result);
                }
            } else {
                aPackage = facade.findPackage(pattern);
                if (aPackage != null) {
                    this.collectInterfacesInPackage(scope, aPackage, result);
                }
            }

        }
    }

    @NotNull
    public PsiReference[] getPackageReferences(PsiLiteralExpression expression, String pattern) {
        // The offset inside the literal makes the references cover only the value text and not the
        // surrounding delimiters.
        PsiReference[] result = SpringReferenceUtils.getPsiPackagesReferences(expression, pattern, ElementManipulators.getOffsetInElement(expression));

        return result;
    }

    /**
     * Recursive depth-first walk: adds every interface directly in the package, skipping other
     * classes, then descends into each subpackage within the same scope. The recursion depth
     * equals the package nesting depth below the start package.
     */
    private void collectInterfacesInPackage(GlobalSearchScope scope, PsiPackage psiPackage, Collection<CommonSpringBean> result) {
        PsiClass[] classes = psiPackage.getClasses(scope);
        int classCount = classes.length;

        int index;
        for(index = 0; index < classCount; ++index) {
            PsiClass clazz = classes[index];
            if (clazz.isInterface()) {
                discoveredInterfaceNames.add(clazz.getQualifiedName());
                result.add(new CustomSpringComponent(clazz));
            }
        }

        PsiPackage[] subPackages = psiPackage.getSubPackages(scope);
        PsiPackage[] packages = subPackages;
        index = subPackages.length;

        for(int subIndex = 0; subIndex < index; ++subIndex) {
            PsiPackage subPackage = packages[subIndex];
            this.collectInterfacesInPackage(scope, subPackage, result);
        }

    }

    @NotNull
    private Iterator findBeansByClass(Module module, PsiClass aClass, LocalModel model) {
        SpringBeanSearchParameters.BeanClass beanClass = SpringBeanSearchParameters.byClass(module.getProject(), SpringModelSearchParameters.byClass(aClass));
        // Limits the search to the config's own file, so beans of the class declared in other
        // config files are not returned.
        beanClass.setVirtualFile(model.getConfig().getContainingFile().getVirtualFile());
        // the core jar's CollectProcessor has no getResults: it collects into a list of ours
        java.util.List beans = new java.util.ArrayList();
        CommonProcessors.CollectProcessor collector = new CommonProcessors.CollectProcessor(beans);
        // Index-based lookup in which the collector appends each matching bean pointer to beans;
        // callers cast the raw iterator's elements to SpringBeanPointer.
        SpringXmlBeansIndex.processBeansByClass(beanClass, collector);
         Iterator iterator = beans.iterator();

        return iterator;
    }

    private void addPropertyClassComponents(Collection<CommonSpringBean> result, JavaPsiFacade facade, GlobalSearchScope scope, SpringBeanPointer pointer) {
        // A bean without this property yields null, which addClassAndInheritors ignores.
        SpringPropertyDefinition component = SpringPropertyUtils.findPropertyByName(pointer.getSpringBean(), stringTable[20]);
        addClassAndInheritors(result, facade, scope, component);
    }

    /**
     * Resolves the property value as a fully qualified class name within scope, then adds that
     * class and every inheritor found by a deep search. Inheritors are added whether or not they
     * are interfaces, and only their names, not the resolved class's, are recorded in
     * discoveredInterfaceNames. A missing value or an unresolved name adds nothing.
     */
    private static void addClassAndInheritors(@NotNull Collection<CommonSpringBean> result, @NotNull JavaPsiFacade facade, @NotNull GlobalSearchScope scope, @Nullable SpringPropertyDefinition property) {
        if (property != null) {
            String name = property.getValueAsString();
            if (name != null) {
                PsiClass psiClass = facade.findClass(name, scope);
                if (psiClass != null) {
                    result.add(new CustomSpringComponent(psiClass));
                    Query<PsiClass> classes = ClassInheritorsSearch.search(psiClass, scope, true);
                    Iterator inheritorIterator = classes.findAll().iterator();

                    while(inheritorIterator.hasNext()) {
                        PsiClass clazz = (PsiClass)inheritorIterator.next();
                        discoveredInterfaceNames.add(clazz.getQualifiedName());
                        result.add(new CustomSpringComponent(clazz));
                    }
                }
            }
        }

    }

    /**
     * Reads the package property of the bean. When the value has pattern references and is written
     * as an XML attribute, packages are first resolved through references on that attribute. Every
     * non-blank value is then also resolved by SpringConverterUtil.getPackages, so a package can
     * be scanned by both paths.
     */
    private static void addPackagesFromProperty(Collection<CommonSpringBean> result, JavaPsiFacade facade, GlobalSearchScope scope, SpringBeanPointer pointer) {
        SpringPropertyDefinition property = SpringPropertyUtils.findPropertyByName(pointer.getSpringBean(), stringTable[4]);
        if (property != null) {
            String value = property.getValueAsString();
            if (StringUtils.isNotBlank(value)) {
                Collection packages;
                Iterator packageIterator;
                PsiPackage psiPackage;
                if (SpringConverterUtil.containsPatternReferences(value)) {
                    // The reference path needs the attribute's value element as its PSI anchor; a
                    // value that is not held in an XmlAttribute skips this path.
                    XmlElement xmlElement = property.getValueElement().getXmlElement();
                    if (xmlElement instanceof XmlAttribute) {
                        XmlAttribute attribute = (XmlAttribute)xmlElement;
                        packages = SpringConverterUtil.getPsiPackages(getDomPackageReferences(property.getValueElement(), attribute.getValueElement()));
                        packageIterator = packages.iterator();

                        while(packageIterator.hasNext()) {
                            psiPackage = (PsiPackage)packageIterator.next();
                            collectInterfacesForPointer(scope, psiPackage, result, pointer);
                        }
                    }
                }

                // Project-wide package resolution of the raw value, run whether or not the
                // reference path above ran.
                packages = SpringConverterUtil.getPackages(value, getPackageAttributeName(), property.getXmlElement().getProject());
                packageIterator = packages.iterator();

                while(packageIterator.hasNext()) {
                    psiPackage = (PsiPackage)packageIterator.next();
                    collectInterfacesForPointer(scope, psiPackage, result, pointer);
                }
            }
        }

    }

    /**
     * Attribute name used both when resolving package values and when building package references,
     * so the two package paths stay consistent.
     */
    protected static String getPackageAttributeName() {
        return stringTable[19];
    }

    @NotNull
    public static PsiReference[] getDomPackageReferences(GenericDomValue domValue, PsiElement jamPsiElement) {
        // Searches the whole project (allScope) rather than the module runtime scope used
        // elsewhere, with the DOM value's string as the text to split into package references.
        GlobalSearchScope scope = GlobalSearchScope.allScope(jamPsiElement.getProject());
        PsiReference[] result = SpringReferenceUtils.getPsiPackagesReferences(jamPsiElement, domValue.getStringValue(), ElementManipulators.getOffsetInElement(jamPsiElement), getPackageAttributeName(), scope);

        return result;
    }

    /**
     * The same recursive interface walk as collectInterfacesInPackage, kept static for the
     * property path; it adds interfaces of the package and then recurses into each subpackage.
     */
    private static void collectInterfacesForPointer(GlobalSearchScope scope, PsiPackage psiPackage, Collection<CommonSpringBean> result, SpringBeanPointer pointer) {
        PsiClass[] classes = psiPackage.getClasses(scope);
        int classCount = classes.length;

        int index;
        for(index = 0; index < classCount; ++index) {
            PsiClass clazz = classes[index];
            if (clazz.isInterface()) {
                discoveredInterfaceNames.add(clazz.getQualifiedName());
                result.add(new CustomSpringComponent(clazz));
            }
        }

        PsiPackage[] subPackages = psiPackage.getSubPackages(scope);
        PsiPackage[] packages = subPackages;
        index = subPackages.length;

        for(int subIndex = 0; subIndex < index; ++subIndex) {
            PsiPackage subPackage = packages[subIndex];
            collectInterfacesForPointer(scope, subPackage, result, pointer);
        }

    }
}
