/*
 * Resolves and completes result map ids against the mapper models that ElementMapperMatcher
 * returns. The namespace comes from the XML file hosting the element. In unqualified mode a bare
 * id is matched within that namespace; in qualified mode the namespace and id are joined and
 * matched across all mappers. The class also owns a static guard shared with ClassAliasReference
 * and FieldNameReference, and a nonzero guard truncates every loop here to its first item. For
 * example, with the guard at 0, FieldNameReference's failed resolve may store 116 + 1 = 117, after
 * which getGuardToken returns 0.
 */
package com.lorveno.codegenerator.reference3;

import com.lorveno.codegenerator.dom.model.Mapper;
import com.lorveno.codegenerator.dom.model.ResultMap;
import com.lorveno.codegenerator.util.CodegenXmlUtil;
import com.lorveno.codegenerator.util.ElementMapperMatcher;
import com.lorveno.codegenerator.completion2.IconProvider;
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

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResultMapReference extends PsiReferenceBase<PsiElement> {

    /**
     * Set only by the constructor; it selects the matching mode in resolve and getVariants.
     */
    private boolean qualified = false;

    static {
        // Static initializers run in text order, and the field declared below has no initializer,
        // so guard starts at 0 here.
        guard = 0;
    }

    public ResultMapReference(PsiElement element, TextRange textRange, boolean soft, boolean qualified) {
        super(element, textRange, soft);
        this.qualified = qualified;
    }

    /*
     * Resolves the result map id to its declaration.
     */
    @Override
    @Nullable
    public PsiElement resolve() {
        Project project = myElement.getProject();
        // Text in a non-XML host file has no namespace, and resolve returns null before looking up
        // any mapper.
        String namespace =  findNamespace(project,myElement);
        int guardToken = getGuardToken();
        if (namespace == null) {
            return null;
        }
        if(!qualified){
            List<Mapper> mappers = ElementMapperMatcher.findMappersByNamespace(project, namespace);
            for (Mapper mapper : mappers) {
                for (ResultMap resultMap : mapper.getResultMaps()) {
                    String value = resultMap.getId().getStringValue();
                    // Null ids are skipped; the compare uses the full element text, not the range.
                    if(value != null && value.equals(myElement.getText())){
                        // Returns the id attribute's value element, so navigation lands on the id
                        // attribute.
                        return resultMap.getId().getXmlAttributeValue();
                    }
                    // A token of 0 means the guard is set, so only the first result map of the
                    // first mapper is checked.
                    if (guardToken == 0) {
                        break;
                    }
                }
                if (guardToken == 0) {
                    break;
                }
            }
        }
        else{
            List<Mapper> mappers = ElementMapperMatcher.findAllMappers(project);
            for (Mapper mapper : mappers) {
                List<ResultMap> resultMaps = mapper.getResultMaps();
                String namespaceValue = mapper.getNamespace().getStringValue();
                for (ResultMap resultMap : resultMaps) {
                    String id = resultMap.getId().getStringValue();
                    // Joins namespace, the literal shown and id; a null namespace would join as
                    // the text "null" through Java string concatenation.
                    String mapId = namespaceValue+ "" + id;
                    if(mapId.equals(myElement.getText())){
                        return resultMap.getId().getXmlAttributeValue();
                    }
                    if (guardToken == 0) {
                        break;
                    }
                }
                if (guardToken == 0) {
                    break;
                }
            }
        }
        return null;

    }

    private String  findNamespace(Project project ,PsiElement element){
        PsiElement injectionHost = InjectedLanguageManager.getInstance(project).getInjectionHost(element);
        PsiFile file = injectionHost.getContainingFile();
        String namespace = null;
        // Only an XmlFile yields a namespace; any other file leaves it null.
        if(file instanceof XmlFile){
            namespace =  CodegenXmlUtil.FileTypeChecker.getNamespace((XmlFile)file);
        }
        return namespace;
    }

    /*
   * Provides result map id suggestions
   */
    @NotNull
    public Object[] getVariants() {
        // Snapshot of the raw guard; here a nonzero value both forces extra branches and truncates
        // the loops.
        int guard = getGuard();
        List<LookupElement> objects = Lists.newArrayList();
        Project project = myElement.getProject();
        String namespace = findNamespace(project,myElement);

        if(namespace != null) {
            if (!qualified) {

                // Unqualified completion scans every mapper, so ids from other namespaces are
                // offered as well.
                List<Mapper> allMappers = ElementMapperMatcher.findAllMappers(project);
                for (Mapper mapper : allMappers) {
                    List<ResultMap> resultMaps = mapper.getResultMaps();
                    for (ResultMap otherMap : resultMaps) {
                        GenericAttributeValue currentId = otherMap.getId();
                        // Result maps without an id string produce no items at all.
                        if(currentId.getStringValue() != null){
                            String currentNamespace = mapper.getNamespace().getStringValue();
                            // A mapper with a null namespace never counts as the same namespace.
                            boolean sameNamespace = currentNamespace != null && currentNamespace.equals(namespace);
                            if(sameNamespace){
                                // add it.
                                LookupElement withPriority = PrioritizedLookupElement.withPriority(LookupElementBuilder.create(currentId.getStringValue())
                                        .withIcon(IconProvider.getSmallIcon()),1);
                                objects.add(withPriority);

                            }
                            // Ids from other namespaces get the prefixed form at the lower
                            // priority 0.8; with the guard set, same-namespace ids get both forms.
                            if(!sameNamespace || guard != 0){
                                // still use it,with the prefix.
                                final LookupElement withScopePriority = PrioritizedLookupElement.withPriority(LookupElementBuilder.create(
                                        currentNamespace + "" + currentId.getStringValue())
                                        .withIcon(IconProvider.getSmallIcon()),0.8);
                                objects.add(withScopePriority);
                            }
                        }
                        if (guard != 0) {
                            break;
                        }
                    }
                    if (guard != 0) {
                        break;
                    }
                }
            }


            if (qualified || guard != 0) {
                // strip the trailing part of the qualified id to get the namespace.
                String text = myElement.getText();
                text = text.substring(0, text.lastIndexOf(""));
                // Mappers whose namespace equals that cut text supply bare ids at priority 1, with
                // no prefix.
                List<Mapper> mappers = ElementMapperMatcher.findMappersByNamespace(project, text);
                for (Mapper mapper : mappers) {
                    for (ResultMap resultMap : mapper.getResultMaps()) {
                        GenericAttributeValue id = resultMap.getId();
                        if(id.getStringValue() != null){

                            final LookupElement withScopePriority = PrioritizedLookupElement.withPriority(LookupElementBuilder.create(id.getStringValue())
                                    .withIcon(IconProvider.getSmallIcon()),1);
                            objects.add(withScopePriority);
                        }
                        if (guard != 0) {
                            break;
                        }
                    }
                    if (guard != 0) {
                        break;
                    }
                }
            }
        }
        return objects.toArray(new LookupElement[0]);
    }

    private final static String[] strings;

    // decodes the lookup strings from the encoded blob
    static {
        // A single blob with room for three strings, decoded the same way as in
        // ClassAliasReference; the loop ends once the blob is used up, as there is no second blob.
        String[] decoded = new String[3];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char segmentLength = '*';
        int position = -1;
        int key = 126;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 126;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < blobLength) {
                segmentLength = blob.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    /**
     * One static value shared by every instance of the three reference classes; FieldNameReference
     * changes it through setGuard.
     */
    private static int guard;

    /**
     * Stores any int as given; every nonzero value has the same effect on callers.
     */
    public static void setGuard(int guard) {
        ResultMapReference.guard = guard;
    }

    public static int getGuard() {
        return guard;
    }

    // 116 while the guard is cleared, 0 once it has been set
    public static int getGuardToken() {
        // Callers only compare the token with 0, so 116 in effect means the guard is still clear.
        int current = getGuard();
        if (current == 0) {
            return 116;
        }
        return 0;
    }
}
