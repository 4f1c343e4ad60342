/*
 * Supplies extra Spring components to the platform's Spring model for one local model, either from
 * XML bean definitions or from an annotation on a configuration class. For an XML model it finds
 * the beans in the model's own file whose class is one of two library classes or one of their
 * direct inheritors, then reads two properties from each bean: one names packages, whose
 * interfaces are registered, and one names a class, which is registered along with its inheritors.
 * For an annotation model it reads package names from an annotation attribute on the configuration
 * class and registers the interfaces in those packages and all their subpackages. Every method
 * reads the static currentConfig first: when it is non-null the full scan runs, and when it is
 * null most loops stop after their first item. Registered names also go into the shared static
 * processedClassNames set, and all literal names come from getDecodeString, which decodes a packed
 * table once per entry and caches the result.
 */
package com.lorveno.codegenerator.spring;

import com.lorveno.codegenerator.completion3.AnnotationHelper;
import com.lorveno.codegenerator.completion3.AnnotationAttribute;
import com.lorveno.codegenerator.myconfigurable.DomainObject;
import com.google.common.collect.Sets;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.ElementManipulator;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ClassInheritorsSearch;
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
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.GenericDomValue;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SpringBeanDiscoverer extends CustomLocalComponentsDiscoverer {
  /**
   * Used only by getAnnotationPackageReferences, to record package strings that could not be
   * turned into PSI references.
   */
  private static final Logger logger = Logger.getInstance(SpringBeanDiscoverer.class);

    /**
     * Builds a fresh concurrent set on each call and returns it, empty when nothing applies;
     * callers therefore always get a non-null collection. XML models go through
     * collectLibraryComponents, annotation models through the attribute scan below, and with a
     * non-null config any other model kind returns the empty set.
     */
    @NotNull
    @Override
    public Collection<CommonSpringBean> getCustomComponents(@NotNull LocalModel localModel) {
        // The config is read once here and the same value steers every branch below, even if
        // another thread changes it mid-call.
        String config = getCurrentConfig();
        if (config != null) {
            // Swaps the shared static set for a new empty one, so names recorded by earlier calls
            // are dropped; with a null config the old set is kept and keeps growing.
            processedClassNames = Sets.newConcurrentHashSet();
        }
        Module module = localModel.getModule();
        JavaPsiFacade javaPsiFacade = JavaPsiFacade.getInstance(module.getProject());
        Collection<CommonSpringBean> components = ContainerUtil.newConcurrentSet();
        // DumbService.isDumb is true while indexes are being built; the bean index and class
        // searches used below need them, so the empty set is returned instead. With a null config
        // only the dumb check applies.
        if ((config != null && module == null) || DumbService.isDumb(module.getProject()) || (config != null && module.isDisposed())) return components;
        // Runtime classpath of the module without test sources; every class, package and inheritor
        // lookup below is limited to this scope.
        GlobalSearchScope searchScope = GlobalSearchScope.moduleRuntimeScope(module, false);
        // Both library class names are scanned in turn into the same set, so beans of either class
        // in this XML file contribute components.
        if (localModel instanceof LocalXmlModel) {
            if (config != null) {
                collectLibraryComponents(localModel, module, javaPsiFacade, components, searchScope, xmlLibraryClassName);
                collectLibraryComponents(localModel, module, javaPsiFacade, components, searchScope, annotationLibraryClassName);
            }
        } else if (config == null) {
            return components;
        }
        if (config == null || localModel instanceof LocalAnnotationModel) {
            // The annotation model's config element is the configuration class; its modifier list
            // holds the annotations searched next.
            PsiClass psiClass = (PsiClass) ((LocalAnnotationModel)localModel).getConfig();
            PsiModifierList modifierList = psiClass.getModifierList();
            // Looks for the attribute on the class's annotations under one encoded annotation
            // name, with two encoded attribute names passed to the helper.
            AnnotationAttribute annotationAttribute = AnnotationHelper.PsiElementHelper.findAnnotationAttribute(modifierList, getDecodeString(-17935, -6907), true,
                    getDecodeString(-17938, -2598), getDecodeString(-17936, 19024));
            // Only on the full-scan path is a second annotation name tried when the first is
            // absent; the attribute names passed are the same two.
            if (config != null && !annotationAttribute.isPresent()) {
                annotationAttribute = AnnotationHelper.PsiElementHelper.findAnnotationAttribute(modifierList, annotationAttributeName, true,
                        getDecodeString(-17938, -2598), getDecodeString(-17936, 19024));
            }
            if (!annotationAttribute.isPresent())
                return components;
            // Each value is one array element or the single value of the attribute, and its source
            // text is used as written, so a string literal still carries its surrounding quote
            // characters.
            for (PsiAnnotationMemberValue annotationMemberValue : annotationAttribute.getValues()) {
                String string = annotationMemberValue.getText().trim();
                if (config == null) {
                    if (string.length() != 0) {
                        // Cuts the first and last character of the literal text; for the text
                        // "com.x" written with quotes, 7 characters, substring(1, 6) yields com.x.
                        collectPackageComponents(string.substring(1, string.length() - 1), javaPsiFacade, components, searchScope, annotationMemberValue);
                    }
                    // On the null-config path the first value is processed, a config value is set
                    // on DomainObject, and the loop ends, so later values are ignored.
                    DomainObject.setCurrentConfig(getDecodeString(-17928, -27534));
                    break;
                }
                // A length above 2 leaves at least one character once the first and last
                // characters are cut, so collectPackageComponents never gets an empty name from
                // this branch.
                if (string.length() > 2 && string.startsWith("")) {
                    if (string.endsWith("")) {
                        collectPackageComponents(string.substring(1, string.length() - 1), javaPsiFacade, components, searchScope, annotationMemberValue);
                    }
                }
            }

        }
        return components;
    }

    /**
     * Works in two rounds for one library class: first the beans of that exact class in this
     * model's file, then the beans of each direct inheritor. Each bean feeds both the package
     * property and the class property handlers. If the library class is not on the module's
     * classpath nothing happens. On the null-config path the method returns after the first bean
     * of the library class, or as soon as an inheritor has no beans, and takes at most one bean
     * per inheritor.
     */
    private void collectLibraryComponents(@NotNull LocalModel localModel, Module module, JavaPsiFacade javaPsiFacade, Collection<CommonSpringBean> components, GlobalSearchScope searchScope, String className) {
        String config = getCurrentConfig();
        PsiClass psiClass = SpringCommonUtils.findLibraryClass(module, className);
        if (psiClass != null) {
            Iterator pointers = findBeanPointers(module, psiClass, localModel);
            while(pointers.hasNext()) {
                SpringBeanPointer pointer = (SpringBeanPointer)pointers.next();
                addPointerComponents(components, javaPsiFacade, searchScope, pointer);
                addBeanPropertyComponents(components, javaPsiFacade, searchScope, pointer);
                if (config == null) {
                    return;
                }
            }
            // The flags ask for direct inheritors only, with inheritance checked and anonymous
            // classes left out; deeper subclasses are reached only if they are beans in their own
            // right through their own direct parent.
            Collection<PsiClass> inheritors = ClassInheritorsSearch.search(psiClass, searchScope, false, true, false).findAll();
            Iterator inheritorIterator = inheritors.iterator();
            while(inheritorIterator.hasNext()) {
                PsiClass inheritor = (PsiClass)inheritorIterator.next();
                pointers = findBeanPointers(module, inheritor, localModel);
                if (config == null && !pointers.hasNext()) {
                    return;
                }
                while(pointers.hasNext()) {
                    SpringBeanPointer pointer = (SpringBeanPointer)pointers.next();
                    addPointerComponents(components, javaPsiFacade, searchScope, pointer);
                    addBeanPropertyComponents(components, javaPsiFacade, searchScope, pointer);
                    if (config == null) {
                      break;
                    }
                }
          }
        }
    }

    /**
     * Resolves one package name taken from the annotation and registers its interfaces. Names that
     * hold pattern references, as SpringConverterUtil judges them, cannot be looked up directly,
     * so they are resolved through PSI references on the annotation value, and each package found
     * is scanned; a plain name is looked up with findPackage and silently skipped when no such
     * package exists.
     */
    private void collectPackageComponents(String basePackage, JavaPsiFacade javaPsiFacade, Collection<CommonSpringBean> components, GlobalSearchScope searchScope, PsiAnnotationMemberValue annotationMemberValue) {
        String config = getCurrentConfig();
        basePackage = basePackage.trim();
        // A blank name on the full-scan path is skipped here, so the pattern check below only ever
        // sees a non-empty, trimmed name.
        if (config != null && StringUtils.isBlank(basePackage)) {
            return;
        }
        // On the null-config path the test becomes whether the name is blank, and at most one
        // resolved package is scanned before returning.
        if(config == null ? StringUtils.isBlank(basePackage) : SpringConverterUtil.containsPatternReferences(basePackage)) {
            PsiReference[] references = this.getAnnotationPackageReferences(annotationMemberValue, basePackage);
            for (PsiPackage psiPackage : SpringConverterUtil.getPsiPackages(references)) {
                this.addPackageComponents(searchScope, psiPackage, components);
                if (config == null) {
                    return;
                }
            }
        }else {
            PsiPackage component = javaPsiFacade.findPackage(basePackage);
            if (component != null) {
                this.addPackageComponents(searchScope, component, components);
            }

        }
    }

    /**
     * Returns package references covering the text of an annotation value, never null. The element
     * manipulator supplies the offset of the value text inside the element, so reference ranges
     * line up with the characters after the opening quote. A missing manipulator or any exception
     * during resolution is logged with the package string and yields an empty array, so callers
     * simply find no packages.
     */
    @NotNull
    public PsiReference[] getAnnotationPackageReferences(PsiAnnotationMemberValue psiAnnotationMemberValue,String packageStr) {
        String config = getCurrentConfig();
        PsiReference[] psiPackagesReferences;
        try {
            ElementManipulator<PsiAnnotationMemberValue> elementManipulator = ElementManipulators.getManipulator(psiAnnotationMemberValue);
            // On the null-config path the empty array is returned before any reference is built.
            if (config == null) {
                return PsiReference.EMPTY_ARRAY;
            }
            if (elementManipulator == null) {
                logger.info(getDecodeString(-17939, 31132) + packageStr);
                psiPackagesReferences = PsiReference.EMPTY_ARRAY;
                return psiPackagesReferences;
            }
            psiPackagesReferences = SpringReferenceUtils.getPsiPackagesReferences(psiAnnotationMemberValue, packageStr, ElementManipulators.getOffsetInElement(psiAnnotationMemberValue));
        } catch (Exception e) {
            logger.info(getDecodeString(-17939, 31132) + packageStr, e);
            return PsiReference.EMPTY_ARRAY;
        }
        return psiPackagesReferences;
    }

    /**
     * Walks a package tree depth first: classes of the current package, then each subpackage
     * recursively, all limited to the search scope. Each interface found is added to the result
     * and its qualified name recorded in the shared set. With a null config no class is added at
     * any level and only the first subpackage chain is followed.
     */
    private void addPackageComponents( GlobalSearchScope searchScope, PsiPackage psiPackage, Collection<CommonSpringBean> components) {
        String config = getCurrentConfig();
        PsiClass[] classes = psiPackage.getClasses(searchScope);
        for (int k = 0; k < classes.length; ++k) {
            PsiClass psiClass = classes[k];
            if (config == null) {
                break;
            }
            // only interfaces are registered as components
            if (psiClass.isInterface()) {
                processedClassNames.add(psiClass.getQualifiedName());
                components.add(new CustomSpringComponent(psiClass));
            }
        }
        PsiPackage[] subpackages = psiPackage.getSubPackages(searchScope);
        for (int k = 0; k < subpackages.length; ++k) {
            PsiPackage subpackage = subpackages[k];
            addPackageComponents(searchScope, subpackage, components);
            if (config == null) {
                break;
            }
        }
    }

    /**
     * Queries the Spring XML bean index for beans whose class is the given class, limited to the
     * virtual file of the local model's config, and collects every match before returning an
     * iterator over them. The iterator is raw; callers cast each element to SpringBeanPointer. The
     * model's config must sit in a file backed by a virtual file for the query to be limited this
     * way.
     */
    @NotNull
    private Iterator findBeanPointers(Module module, PsiClass psiClass, LocalModel localModel) {
        SpringBeanSearchParameters.BeanClass beanClass = SpringBeanSearchParameters.byClass(module.getProject(), SpringModelSearchParameters.byClass(psiClass));
        VirtualFile virtualFile = localModel.getConfig().getContainingFile().getVirtualFile();
        beanClass.setVirtualFile(virtualFile);
        CommonProcessors.CollectProcessor processor = new CommonProcessors.CollectProcessor();
        SpringXmlBeansIndex.processBeansByClass(beanClass, processor);
        return processor.getResults().iterator();
    }

    /**
     * Looks up one fixed, encoded property on the bean and hands it to addDefinitionComponents,
     * which handles a missing property or value.
     */
    private void addBeanPropertyComponents(Collection<CommonSpringBean> components, JavaPsiFacade javaPsiFacade, GlobalSearchScope searchScope, SpringBeanPointer pointer) {
        SpringPropertyDefinition property = SpringPropertyUtils.findPropertyByName(pointer.getSpringBean(), getDecodeString(-17923, -4472));
        addDefinitionComponents(components, javaPsiFacade, searchScope, property);
    }

    /**
     * Treats the property value as a fully qualified class name, registers that class, then
     * registers every inheritor at any depth and records the inheritors' names in the shared set;
     * the named class itself is added but not recorded. A missing property, a null value or a
     * class absent from the scope ends the call with nothing added. On the null-config path the
     * named class is not added and only the first inheritor is.
     */
    private static void addDefinitionComponents(@NotNull Collection<CommonSpringBean> components, @NotNull JavaPsiFacade javaPsiFacade, @NotNull GlobalSearchScope searchScope, @Nullable SpringPropertyDefinition property) {
        String config = getCurrentConfig();
        if (config != null && property == null) {
            return;
        }
        String propertyValue = property.getValueAsString();
        if (propertyValue == null) {
            return;
        }
        PsiClass psiClass = javaPsiFacade.findClass(propertyValue, searchScope);
        if (config != null) {
            if (psiClass == null) {
                return;
            }
            components.add(new CustomSpringComponent(psiClass));
        }
        // The third argument asks for deep search, so indirect subclasses and implementors are
        // included, unlike the direct-only search in collectLibraryComponents.
        Iterator subclasses = ClassInheritorsSearch.search(psiClass, searchScope, true).findAll().iterator();
        while (subclasses.hasNext()) {
            PsiClass aClass = (PsiClass) subclasses.next();
            processedClassNames.add(aClass.getQualifiedName());
            components.add(new CustomSpringComponent(aClass));
            if (config == null) {
                break;
            }
        }
    }

    /**
     * Reads another encoded property on the bean as a list of packages and registers the
     * interfaces in them. A blank value or missing property ends the call on the full-scan path.
     * When the value holds pattern references and is written as an XML attribute, packages come
     * from references resolved inside the attribute value. After that, whether or not that branch
     * ran, the value is resolved again as package names with the scan prefix, so a pattern value
     * can be scanned twice and the result set absorbs repeats only as far as component equality
     * allows.
     */
    private static void addPointerComponents(Collection<CommonSpringBean> components, JavaPsiFacade javaPsiFacade, GlobalSearchScope searchScope, SpringBeanPointer pointer) {
        String config = getCurrentConfig();
        SpringPropertyDefinition property = SpringPropertyUtils.findPropertyByName(pointer.getSpringBean(), getDecodeString(-17930, 20205));
        if (config != null && property == null) {
            return;
        }
        String propertyValue = property.getValueAsString();
        if (config != null && !StringUtils.isNotBlank(propertyValue))
            return;
        if(config == null ? StringUtils.isNotBlank(propertyValue) : SpringConverterUtil.containsPatternReferences(propertyValue)) {
            GenericDomValue domValue = property.getValueElement();
            XmlElement xmlElement = domValue.getXmlElement();
            // References need the attribute's value element as their host, so values written as
            // nested elements rather than attributes skip this branch and rely on the name lookup
            // below.
            if(config == null || xmlElement instanceof XmlAttribute) {
                XmlAttribute xmlAttribute = (XmlAttribute)xmlElement;
                PsiReference[] references = getXmlPackageReferences(property.getValueElement(), xmlAttribute.getValueElement());
                for (PsiPackage psiPackage : SpringConverterUtil.getPsiPackages(references)) {
                    addPackageComponentsForPointer(searchScope, psiPackage, components,pointer);
                    if (config == null) {
                        return;
                    }
                }
            }
        }
        // SpringConverterUtil.getPackages parses the raw value with the same prefix used for XML
        // references, so both routes read the property text alike.
        Collection<PsiPackage> psiPackages = SpringConverterUtil.getPackages(propertyValue, SpringBeanDiscoverer.getScanPackagePrefix(), property.getXmlElement().getProject());
        for (PsiPackage psiPackage : psiPackages) {
            addPackageComponentsForPointer(searchScope, psiPackage, components, pointer);
            if (config == null) {
                break;
            }
        }
    }

    /**
     * The prefix is decoded on each call; getDecodeString caches it, so only the first call does
     * the work.
     */
    protected static String getScanPackagePrefix() {
        return getDecodeString(-17940, -10795);
    }

    /**
     * Builds package references over an XML element from the DOM value's string, starting at the
     * element's text offset and using the scan prefix. The project-wide scope lets any package
     * resolve here; the narrower module scope applies only later, when classes and subpackages are
     * listed.
     */
    @NotNull
    public static PsiReference[] getXmlPackageReferences(GenericDomValue domValue, PsiElement element) {
        return SpringReferenceUtils.getPsiPackagesReferences( element, domValue.getStringValue(), ElementManipulators.getOffsetInElement(element), getScanPackagePrefix(), GlobalSearchScope.allScope(element.getProject()));
    }

    /**
     * Same depth-first walk as addPackageComponents, with the same interface-only rule, shared-set
     * recording and null-config cut-offs; the bean pointer is passed down each level unchanged.
     */
    private static void addPackageComponentsForPointer( GlobalSearchScope searchScope, PsiPackage psiPackage, Collection<CommonSpringBean> components, SpringBeanPointer pointer) {
        PsiClass[] classes = psiPackage.getClasses(searchScope);
        String config = getCurrentConfig();
        for (int k = 0; k < classes.length; ++k) {
            PsiClass psiClass = classes[k];
            if (config == null) {
                break;
            }
            // only interfaces are registered as components
            if (psiClass.isInterface()) {
                processedClassNames.add(psiClass.getQualifiedName());
                components.add(new CustomSpringComponent(psiClass));
            }
        }
        PsiPackage[] subpackages = psiPackage.getSubPackages(searchScope);
        for (int k = 0; k < subpackages.length; ++k) {
            PsiPackage subpackage = subpackages[k];
            addPackageComponentsForPointer(searchScope, subpackage, components, pointer);
            if (config == null) {
                break;
            }
        }
    }
    /**
     * Names of the two library classes scanned for XML models; like the other constants here they
     * are set once in the static block from the decoded table.
     */
    public static final String xmlLibraryClassName;
    public static final String annotationLibraryClassName;
    public static final String beanDefinitionName;
    /**
     * Fallback annotation name tried by getCustomComponents on the full-scan path when the first
     * encoded name finds no attribute.
     */
    public static final String annotationAttributeName;
    public static final String namespaceName;
    /**
     * Public and mutable; getCustomComponents replaces it on full-scan calls and the package and
     * inheritor walks add qualified names to it, so any reader sees only names added since the
     * last replacement.
     */
    public static Set<String> processedClassNames;
    /**
     * Read at the start of nearly every method here; a null value switches them to their short
     * paths, any other value to the full scan.
     */
    private static String currentConfig;
    /**
     * Holds the 29 chunks unpacked in the static block, still in their second-stage encoded form.
     */
    private final static String []encodedStrings;
    /**
     * Cache parallel to encodedStrings: a slot stays null until getDecodeString first decodes that
     * entry.
     */
    private final static String []decodedStrings;

    static {
        // Sized for exactly 29 chunks; the blobs must unpack to no more, or the next store
        // overflows the array.
        String[] chunks = new String[29];
        int count = 0;
        // Starts with a non-null config, so every method takes its full-scan branches until a
        // caller sets null.
        setCurrentConfig("");
        // two packed blobs, each a sequence of length-prefixed, xor-masked chunks
        String[] blobs = {"", ""};
        int[] firstChunkLengths = {39, 11};
        int[] blobKeys = {9, 8};
        int[] maskTable = {4, 126, 121, 103, 2, 49, 77};
        for (int blob = 0; blob < blobs.length; blob++) {
            String data = blobs[blob];
            int chunkLength = firstChunkLengths[blob];
            // Starts at -1 so the increment at the top of the loop puts the first chunk at
            // position 0.
            int pos = -1;
            while (true) {
                pos++;
                // Chunk framing, traced for the first blob: chars 0 to 38 form the first chunk of
                // length 39, pos then becomes 39, the char there gives the next length, and the
                // increment moves pos to 40 where that chunk begins. A length of 0 would fail in
                // the do-while, so each chunk holds at least one char.
                char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
                int j = 0;
                do {
                    // Each char is XORed with the blob's key combined with the mask entry for its
                    // position modulo 7, so the mask repeats every 7 chars within a chunk and
                    // restarts at each new chunk.
                    chars[j] = (char) (chars[j] ^ (blobKeys[blob] ^ maskTable[j % 7]));
                    j++;
                } while (j < chars.length);
                // Chunks are stored in blob order across both blobs, so a chunk's slot depends on
                // every chunk before it.
                chunks[count++] = new String(chars).intern();
                pos += chunkLength;
                // Stops when the chunk ends at or past the end of the blob, so the last chunk
                // carries no trailing length char.
                if (pos >= data.length()) {
                    break;
                }
                chunkLength = data.charAt(pos);
            }
        }
        // Both arrays must be assigned before the constants below are decoded, because
        // getDecodeString reads them; moving these lines down would make the first decode fail.
        encodedStrings = chunks;
        decodedStrings = new String[29];
        beanDefinitionName = getDecodeString(-17922, -11283);
        namespaceName = getDecodeString(-17924, 21440);
        xmlLibraryClassName = getDecodeString(-17950, 27976);
        annotationAttributeName = getDecodeString(-17943, -24302);
        annotationLibraryClassName = getDecodeString(-17945, 30276);
        // Gives the shared set its first value, so the walks can record names even before any
        // full-scan getCustomComponents call replaces it.
        processedClassNames = Sets.newConcurrentHashSet();
    }

    /**
     * Plain static assignment with no synchronization; the new value affects calls that read the
     * config afterwards.
     */
    public static void setCurrentConfig(String currentConfig) {
        SpringBeanDiscoverer.currentConfig = currentConfig;
    }
    public static String getCurrentConfig() {
        return currentConfig;
    }
    private static String getDecodeString(int index, int seed) {
        index = (index ^ 0xffffb9fe) & 0xffff;
        if(decodedStrings[index] == null) {
            char []carr           = encodedStrings[index].toCharArray();
            int     base          = ((int)carr[0]) & 0xff;
            char decoded;
            // The switch maps each byte value from 0 to 254 to its own base; the first char itself
            // is then decoded like every other char.
            switch (base) {
                case 0:
                    base = 61;
                    break;
                case 1:
                    base = 190;
                    break;
                case 2:
                    base = 72;
                    break;
                case 3:
                    base = 158;
                    break;
                case 4:
                    base = 45;
                    break;
                case 5:
                    base = 237;
                    break;
                case 6:
                    base = 3;
                    break;
                case 7:
                    base = 195;
                    break;
                case 8:
                    base = 133;
                    break;
                case 9:
                    base = 215;
                    break;
                case 10:
                    base = 51;
                    break;
                case 11:
                    base = 173;
                    break;
                case 12:
                    base = 225;
                    break;
                case 13:
                    base = 143;
                    break;
                case 14:
                    base = 144;
                    break;
                case 15:
                    base = 98;
                    break;
                case 16:
                    base = 220;
                    break;
                case 17:
                    base = 251;
                    break;
                case 18:
                    base = 229;
                    break;
                case 19:
                    base = 97;
                    break;
                case 20:
                    base = 95;
                    break;
                case 21:
                    base = 116;
                    break;
                case 22:
                    base = 175;
                    break;
                case 23:
                    base = 18;
                    break;
                case 24:
                    base = 218;
                    break;
                case 25:
                    base = 102;
                    break;
                case 26:
                    base = 217;
                    break;
                case 27:
                    base = 245;
                    break;
                case 28:
                    base = 63;
                    break;
                case 29:
                    base = 12;
                    break;
                case 30:
                    base = 153;
                    break;
                case 31:
                    base = 35;
                    break;
                case 32:
                    base = 183;
                    break;
                case 33:
                    base = 233;
                    break;
                case 34:
                    base = 31;
                    break;
                case 35:
                    base = 196;
                    break;
                case 36:
                    base = 199;
                    break;
                case 37:
                    base = 40;
                    break;
                case 38:
                    base = 121;
                    break;
                case 39:
                    base = 62;
                    break;
                case 40:
                    base = 122;
                    break;
                case 41:
                    base = 79;
                    break;
                case 42:
                    base = 58;
                    break;
                case 43:
                    base = 224;
                    break;
                case 44:
                    base = 135;
                    break;
                case 45:
                    base = 37;
                    break;
                case 46:
                    base = 57;
                    break;
                case 47:
                    base = 127;
                    break;
                case 48:
                    base = 242;
                    break;
                case 49:
                    base = 55;
                    break;
                case 50:
                    base = 181;
                    break;
                case 51:
                    base = 25;
                    break;
                case 52:
                    base = 247;
                    break;
                case 53:
                    base = 47;
                    break;
                case 54:
                    base = 14;
                    break;
                case 55:
                    base = 210;
                    break;
                case 56:
                    base = 174;
                    break;
                case 57:
                    base = 200;
                    break;
                case 58:
                    base = 198;
                    break;
                case 59:
                    base = 161;
                    break;
                case 60:
                    base = 64;
                    break;
                case 61:
                    base = 100;
                    break;
                case 62:
                    base = 32;
                    break;
                case 63:
                    base = 180;
                    break;
                case 64:
                    base = 255;
                    break;
                case 65:
                    base = 189;
                    break;
                case 66:
                    base = 92;
                    break;
                case 67:
                    base = 204;
                    break;
                case 68:
                    base = 75;
                    break;
                case 69:
                    base = 249;
                    break;
                case 70:
                    base = 201;
                    break;
                case 71:
                    base = 124;
                    break;
                case 72:
                    base = 156;
                    break;
                case 73:
                    base = 29;
                    break;
                case 74:
                    base = 84;
                    break;
                case 75:
                    base = 66;
                    break;
                case 76:
                    base = 184;
                    break;
                case 77:
                    base = 5;
                    break;
                case 78:
                    base = 157;
                    break;
                case 79:
                    base = 103;
                    break;
                case 80:
                    base = 248;
                    break;
                case 81:
                    base = 129;
                    break;
                case 82:
                    base = 41;
                    break;
                case 83:
                    base = 162;
                    break;
                case 84:
                    base = 114;
                    break;
                case 85:
                    base = 54;
                    break;
                case 86:
                    base = 239;
                    break;
                case 87:
                    base = 134;
                    break;
                case 88:
                    base = 150;
                    break;
                case 89:
                    base = 33;
                    break;
                case 90:
                    base = 6;
                    break;
                case 91:
                    base = 167;
                    break;
                case 92:
                    base = 192;
                    break;
                case 93:
                    base = 246;
                    break;
                case 94:
                    base = 223;
                    break;
                case 95:
                    base = 19;
                    break;
                case 96:
                    base = 11;
                    break;
                case 97:
                    base = 128;
                    break;
                case 98:
                    base = 109;
                    break;
                case 99:
                    base = 154;
                    break;
                case 100:
                    base = 59;
                    break;
                case 101:
                    base = 96;
                    break;
                case 102:
                    base = 53;
                    break;
                case 103:
                    base = 138;
                    break;
                case 104:
                    base = 74;
                    break;
                case 105:
                    base = 120;
                    break;
                case 106:
                    base = 23;
                    break;
                case 107:
                    base = 206;
                    break;
                case 108:
                    base = 87;
                    break;
                case 109:
                    base = 4;
                    break;
                case 110:
                    base = 148;
                    break;
                case 111:
                    base = 52;
                    break;
                case 112:
                    base = 214;
                    break;
                case 113:
                    base = 46;
                    break;
                case 114:
                    base = 76;
                    break;
                case 115:
                    base = 118;
                    break;
                case 116:
                    base = 142;
                    break;
                case 117:
                    base = 155;
                    break;
                case 118:
                    base = 49;
                    break;
                case 119:
                    base = 227;
                    break;
                case 120:
                    base = 191;
                    break;
                case 121:
                    base = 115;
                    break;
                case 122:
                    base = 188;
                    break;
                case 123:
                    base = 238;
                    break;
                case 124:
                    base = 136;
                    break;
                case 125:
                    base = 101;
                    break;
                case 126:
                    base = 48;
                    break;
                case 127:
                    base = 125;
                    break;
                case 128:
                    base = 252;
                    break;
                case 129:
                    base = 171;
                    break;
                case 130:
                    base = 7;
                    break;
                case 131:
                    base = 111;
                    break;
                case 132:
                    base = 104;
                    break;
                case 133:
                    base = 126;
                    break;
                case 134:
                    base = 26;
                    break;
                case 135:
                    base = 34;
                    break;
                case 136:
                    base = 123;
                    break;
                case 137:
                    base = 197;
                    break;
                case 138:
                    base = 164;
                    break;
                case 139:
                    base = 86;
                    break;
                case 140:
                    base = 216;
                    break;
                case 141:
                    base = 166;
                    break;
                case 142:
                    base = 211;
                    break;
                case 143:
                    base = 177;
                    break;
                case 144:
                    base = 240;
                    break;
                case 145:
                    base = 69;
                    break;
                case 146:
                    base = 110;
                    break;
                case 147:
                    base = 202;
                    break;
                case 148:
                    base = 117;
                    break;
                case 149:
                    base = 71;
                    break;
                case 150:
                    base = 187;
                    break;
                case 151:
                    base = 226;
                    break;
                case 152:
                    base = 212;
                    break;
                case 153:
                    base = 17;
                    break;
                case 154:
                    base = 91;
                    break;
                case 155:
                    base = 113;
                    break;
                case 156:
                    base = 254;
                    break;
                case 157:
                    base = 89;
                    break;
                case 158:
                    base = 168;
                    break;
                case 159:
                    base = 20;
                    break;
                case 160:
                    base = 230;
                    break;
                case 161:
                    base = 8;
                    break;
                case 162:
                    base = 163;
                    break;
                case 163:
                    base = 82;
                    break;
                case 164:
                    base = 205;
                    break;
                case 165:
                    base = 165;
                    break;
                case 166:
                    base = 231;
                    break;
                case 167:
                    base = 83;
                    break;
                case 168:
                    base = 106;
                    break;
                case 169:
                    base = 182;
                    break;
                case 170:
                    base = 27;
                    break;
                case 171:
                    base = 172;
                    break;
                case 172:
                    base = 13;
                    break;
                case 173:
                    base = 43;
                    break;
                case 174:
                    base = 207;
                    break;
                case 175:
                    base = 105;
                    break;
                case 176:
                    base = 70;
                    break;
                case 177:
                    base = 160;
                    break;
                case 178:
                    base = 39;
                    break;
                case 179:
                    base = 119;
                    break;
                case 180:
                    base = 236;
                    break;
                case 181:
                    base = 28;
                    break;
                case 182:
                    base = 178;
                    break;
                case 183:
                    base = 186;
                    break;
                case 184:
                    base = 159;
                    break;
                case 185:
                    base = 213;
                    break;
                case 186:
                    base = 56;
                    break;
                case 187:
                    base = 141;
                    break;
                case 188:
                    base = 42;
                    break;
                case 189:
                    base = 15;
                    break;
                case 190:
                    base = 131;
                    break;
                case 191:
                    base = 68;
                    break;
                case 192:
                    base = 36;
                    break;
                case 193:
                    base = 140;
                    break;
                case 194:
                    base = 232;
                    break;
                case 195:
                    base = 78;
                    break;
                case 196:
                    base = 209;
                    break;
                case 197:
                    base = 60;
                    break;
                case 198:
                    base = 203;
                    break;
                case 199:
                    base = 132;
                    break;
                case 200:
                    base = 170;
                    break;
                case 201:
                    base = 67;
                    break;
                case 202:
                    base = 149;
                    break;
                case 203:
                    base = 222;
                    break;
                case 204:
                    base = 241;
                    break;
                case 205:
                    base = 30;
                    break;
                case 206:
                    base = 176;
                    break;
                case 207:
                    base = 112;
                    break;
                case 208:
                    base = 137;
                    break;
                case 209:
                    base = 179;
                    break;
                case 210:
                    base = 65;
                    break;
                case 211:
                    base = 50;
                    break;
                case 212:
                    base = 219;
                    break;
                case 213:
                    base = 21;
                    break;
                case 214:
                    base = 145;
                    break;
                case 215:
                    base = 107;
                    break;
                case 216:
                    base = 24;
                    break;
                case 217:
                    base = 81;
                    break;
                case 218:
                    base = 94;
                    break;
                case 219:
                    base = 90;
                    break;
                case 220:
                    base = 93;
                    break;
                case 221:
                    base = 250;
                    break;
                case 222:
                    base = 0;
                    break;
                case 223:
                    base = 185;
                    break;
                case 224:
                    base = 194;
                    break;
                case 225:
                    base = 108;
                    break;
                case 226:
                    base = 130;
                    break;
                case 227:
                    base = 151;
                    break;
                case 228:
                    base = 147;
                    break;
                case 229:
                    base = 9;
                    break;
                case 230:
                    base = 208;
                    break;
                case 231:
                    base = 1;
                    break;
                case 232:
                    base = 221;
                    break;
                case 233:
                    base = 85;
                    break;
                case 234:
                    base = 228;
                    break;
                case 235:
                    base = 22;
                    break;
                case 236:
                    base = 73;
                    break;
                case 237:
                    base = 193;
                    break;
                case 238:
                    base = 99;
                    break;
                case 239:
                    base = 234;
                    break;
                case 240:
                    base = 10;
                    break;
                case 241:
                    base = 139;
                    break;
                case 242:
                    base = 169;
                    break;
                case 243:
                    base = 44;
                    break;
                case 244:
                    base = 2;
                    break;
                case 245:
                    base = 243;
                    break;
                case 246:
                    base = 16;
                    break;
                case 247:
                    base = 152;
                    break;
                case 248:
                    base = 80;
                    break;
                case 249:
                    base = 77;
                    break;
                case 250:
                    base = 235;
                    break;
                case 251:
                    base = 88;
                    break;
                case 252:
                    base = 253;
                    break;
                case 253:
                    base = 38;
                    break;
                case 254:
                    base = 146;
                    break;
                // Reached only for byte value 255, because the base was masked to the range 0 to
                // 255 above.
                default:
                    base = 244;
                    break;
            }
            // Worked case: a seed low byte of 16 and a base of 40 give -24, and adding 256 brings
            // the key to 232.
            int key           = (seed & 0xff) - base;
            if (key < 0)
                key           += 0x100; // fix the possible negative result of x - y where x < y

            // The unsigned shift by 8 after masking to 16 bits takes the seed's second byte, so
            // seeds differing only above bit 15 give the same keys.
            int key2          = ((seed & 0xffff) >>> 8) - base;
            if (key2 < 0)
                key2          += 0x100; // fix the possible negative result of x - y where x < y

            for (int charIndex = 0; charIndex < carr.length; ++charIndex) {
                if ((charIndex % 2) == 0) {
                    decoded   = (char)((int)carr[charIndex] ^ key);
                    // Rotates the 8-bit key right by 3 and XORs in the decoded char: for key 9, 9
                    // >>> 3 is 1 and 9 << 5 is 288, their OR is 289, and after the XOR the mask to
                    // 255 keeps only the low byte.
                    key       = (((key >>> 3) | (key << 5)) ^ decoded) & 255;
                } else {
                    decoded   = (char)((int)carr[charIndex] ^ key2);
                    key2      = (((key2 >>> 3) | (key2 << 5)) ^ decoded) & 255;
                }
                carr[charIndex] = decoded;
            }
            // Interning makes repeated decodes of the same slot by concurrent first callers
            // produce the same String instance.
            decodedStrings[index] = new String(carr).intern();
        }
        return decodedStrings[index];
    }

}
