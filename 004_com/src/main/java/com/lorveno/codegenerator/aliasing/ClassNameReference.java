/*
 * Attaches to an XML attribute value a soft reference whose resolve asks the project's
 * ElementContextProvider to map the text to an alias target, and whose getVariants builds
 * completion items. For one attribute name taken from the messages table, the variants are the
 * inheritors of a class also named there. For any other attribute they are user-defined aliases
 * from findTargets, followed by the project's production classes that are neither interfaces nor
 * enums. Unless AliasSearcherBase reports debug mode, each loop stops after its first entry. The
 * messages table is filled once by the static initializer before any method reads it.
 */
package com.lorveno.codegenerator.aliasing;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.intellij.codeInsight.completion.JavaClassNameCompletionContributor;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScopesCore;
import com.intellij.psi.search.searches.AllClassesSearch;
import com.intellij.psi.search.searches.ClassInheritorsSearch;
import com.intellij.psi.util.PsiFormatUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;

import java.util.List;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.completion2.IconProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reference on an XML attribute value that resolves aliases and offers class name variants.
 */
public class ClassNameReference extends PsiReferenceBase<XmlAttributeValue> {

    /**
     * Creates a soft reference.
     */
    public ClassNameReference(@NotNull XmlAttributeValue element) {
        // Passing true marks the reference soft, so an unresolved value is not flagged as an
        // error; isSoft gives the same answer.
        super(element, true);
    }

    @Override
    @Nullable
    public PsiElement resolve() {
        final XmlAttributeValue xmlAttributeValue = getElement();
        // resolveAlias returns a Guava Optional, and orNull turns an absent result into null,
        // which the platform treats as unresolved.
        return (PsiElement) ElementContextProvider.getInstance(xmlAttributeValue.getProject())
                .resolveAlias(xmlAttributeValue, xmlAttributeValue.getValue()).orNull();
    }

    @Override
    @NotNull
    public Object[] getVariants() {
        // Read once per call so the three loops below all use the same setting.
        boolean debug = AliasSearcherBase.isDebug();
        Project project = getElement().getProject();
        List<LookupElement> elements = Lists.newArrayList();

        // First: inside a particular attribute only the inheritors of a particular class are offered.
        if (myElement.getParent() instanceof XmlAttribute
                && ((XmlAttribute) myElement.getParent()).getName().equals(messages[1])) {
            // The name is looked up in all scopes, libraries included; if it is not found, this
            // attribute gets no variants at all, not even aliases.
            PsiClass clazz = JavaPsiFacade.getInstance(project).findClass(
                    messages[7], GlobalSearchScope.allScope(project));
            if (clazz != null) {
                // The true argument asks for a deep search, so indirect subclasses are included as
                // well as direct ones.
                for (PsiClass implClass : ClassInheritorsSearch.search(clazz,
                        GlobalSearchScope.allScope(project), true).findAll()) {
                    // Priority 0.8 ranks class items below the alias items, which get 1.0.
                    elements.add(PrioritizedLookupElement.withPriority(
                            JavaClassNameCompletionContributor.createClassLookupItem(implClass,
                                    false), 0.8));
                    if (!debug) {
                        // Outside debug mode a one-slot ConfigHolder array is set as current, and
                        // the loop then stops after the first inheritor.
                        ConfigHolder.setCurrent(new ConfigHolder[1]);
                        break;
                    }
                }
            }
            // This branch returns early, so aliases and production classes are never mixed into
            // this attribute's list.
            return elements.toArray(new LookupElement[elements.size()]);
        }
        List<TargetEntry> userDefinedAliases = ElementContextProvider
                .getInstance(project).findTargets(getElement());
        for (TargetEntry targetEntry : userDefinedAliases) {
            // Each alias item shows the alias as lookup text, a type label from the messages
            // table, and the package of its target class as tail text.
            elements.add(PrioritizedLookupElement.withPriority(
                    LookupElementBuilder.create(targetEntry.getAlias()).withTypeText(messages[3])
                            .withIcon(IconProvider.getSmallIcon())
                            .withTailText(" " + PsiFormatUtil.getPackageDisplayName(targetEntry.getClazz())),
                    1.0));
            if (!debug) {
                break;
            }
        }
        Project tempProject = myElement.getProject();

        // An element that belongs to no module skips the class scan and gets only the aliases.
        if (ModuleUtilCore.findModuleForPsiElement(myElement) != null) {
            for (PsiClass psiClass : AllClassesSearch.search(
                    GlobalSearchScopesCore.projectProductionScope(tempProject), tempProject).findAll()) {
                // Interfaces and enums are skipped but still reach the break below, so outside
                // debug mode a first class that is an interface yields no class item at all.
                if (!psiClass.isInterface() && !psiClass.isEnum()) {
                    elements.add(PrioritizedLookupElement.withPriority(
                            JavaClassNameCompletionContributor.createClassLookupItem(psiClass,
                                    false), 0.8));
                }
                if (!debug) {
                    break;
                }
            }
        }
        return elements.toArray(new LookupElement[elements.size()]);
    }

    @Override
    public boolean isSoft() {
        return true;
    }
    /**
     * Maps an entry to its alias text.
     */
    private Function<TargetEntry, String> aliasFunction = new Function<TargetEntry, String>() {
        @Override
        public String apply(@Nullable TargetEntry input) {
            return input.getAlias();
        }

    };

    /**
     * Nine strings filled by the static initializer; index 1 is compared with the attribute name,
     * index 7 names the base class and index 3 is the alias type label.
     */
    private static final String[] messages;

    static {
        // Two blocks are read in turn, each a run of chunks. Each chunk is XORed character by
        // character with key ^ mask, where mask cycles over seven values by position mod 7, and
        // the character after it gives the next chunk's length. For the first block at position 0
        // the factor is 47 ^ 124 = 83.
        String[] strings = new String[9];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 62;
        int key = 47;
        boolean secondPart = false;
        int i = -1;
        while (true) {
            i++;
            char[] chars = data.substring(i, i + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 124;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            // i now points just past the chunk; if data remains, that character is the next
            // chunk's length, and the increment at the top of the loop steps over it.
            if ((i += partLength) < dataLength) {
                partLength = data.charAt(i);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the second block is decoded with another key
            secondPart = true;
            // The second block restarts with its own first length, 34, and key, 56, while count
            // keeps going, so its strings follow the first block's in the array.
            data = "";
            dataLength = data.length();
            partLength = 34;
            key = 56;
            i = -1;
        }
        messages = strings;
    }

}
