/*
 * Serves as an IntelliJ PSI reference that resolves its element's text through
 * ElementContextProvider and builds completion variants from up to three sources. The sources are
 * alias targets at priority 1, concrete project classes at 0.8, and inheritors of the class named
 * by strings[2] at 0.8. The withAliases flag, fixed at construction, picks which sources run. The
 * static guard kept in ResultMapReference cuts each loop short whenever it is nonzero. Lookup
 * texts come from the strings array that the static initializer fills once.
 */
package com.lorveno.codegenerator.reference3;

import com.lorveno.codegenerator.aliasing.ElementContextProvider;
import com.lorveno.codegenerator.aliasing.TargetEntry;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.completion2.IconProvider;
import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.intellij.codeInsight.completion.JavaClassNameCompletionContributor;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScopesCore;
import com.intellij.psi.search.searches.AllClassesSearch;
import com.intellij.psi.search.searches.ClassInheritorsSearch;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ClassAliasReference extends PsiReferenceBase<PsiElement> {

    /**
     * Maps a TargetEntry to its alias; Collections2.transform applies it lazily, only while the
     * loop below iterates.
     */
    private Function<TargetEntry,String> aliasFunction = new Function<TargetEntry, String>() {
        @Override
        public String apply(TargetEntry input) {
            return input.getAlias();
        }
    };
    /**
     * True adds the alias and project-class sources, and then the inheritor source runs only if
     * the guard is nonzero.
     */
    private boolean withAliases = false;

    public ClassAliasReference(PsiElement element, TextRange textRange, boolean soft, boolean withAliases) {
        super(element, textRange, soft);
        this.withAliases  = withAliases;
    }

    /*
     * Resolves the alias or class name to its target element.
     */
    @Override
    @Nullable
    public PsiElement resolve() {
        Project project = myElement.getProject();
        // Matches the whole element text; orNull turns an absent result into null, which the
        // platform treats as unresolved.
        PsiElement ele = ElementContextProvider.getInstance(project).findTarget(myElement, myElement.getText()).orNull();
        return ele;
    }

    /*
   * Provides alias and class name suggestions
   */
    @NotNull
    public Object[] getVariants() {
        // Read once, so every loop below sees the same value; any nonzero value stops each loop
        // after its first item.
        int guard = ResultMapReference.getGuard();
        List<LookupElement> objects = Lists.newArrayList();
        Project project = getElement().getProject();
        if(withAliases){
            Collection<TargetEntry> targets =  ElementContextProvider.getInstance(project).getAliasTargets(getElement());
            Collection<String> transform = Collections2.transform(targets, aliasFunction);
            for (String target : transform) {
                // Priority 1 ranks aliases above the class items added later at 0.8.
                LookupElement withPriority = PrioritizedLookupElement.withPriority(LookupElementBuilder.create(target)
                        .withTypeText(strings[1]).withIcon(IconProvider.getSmallIcon()), 1);
                objects.add(withPriority);
                // With the guard set, this stores a one-slot ConfigHolder array whose only entry
                // is null, then stops after the first alias.
                if (guard != 0) {
                    ConfigHolder.setHolders(new ConfigHolder[1]);
                    break;
                }
            }
         Project project1 = myElement.getProject();
         // Project classes are offered only when the element belongs to a module; otherwise this
         // source adds nothing.
         if(ModuleUtilCore.findModuleForPsiElement(myElement) != null){
         Collection<PsiClass> allClasses =
                AllClassesSearch.search(GlobalSearchScopesCore.projectProductionScope(project1),project1).findAll();
         for (PsiClass psiClass : allClasses) {
             // Skips interfaces and enums, but the guard check below sits outside this test, so a
             // set guard can end the loop on a filtered class that added nothing.
             if(!psiClass.isInterface() && !psiClass.isEnum()){
                 LookupElement withScopePriority = PrioritizedLookupElement.withPriority(JavaClassNameCompletionContributor
                         .createClassLookupItem(psiClass, false),0.8);
                 objects.add(withScopePriority);
             }
             if (guard != 0) {
                 break;
             }
         }
         }
        }
        // with aliases the inheritors are only offered while the guard is set
        if(!withAliases || guard != 0){
        // Looks up the class by the fully qualified name in strings[2]; if it is not found, this
        // source adds no items.
        PsiClass pc = JavaPsiFacade.getInstance(project).findClass(strings[2], GlobalSearchScope.allScope(project));
        if(pc != null){
            Collection<PsiClass> allClasses =
                    ClassInheritorsSearch.search(pc,GlobalSearchScope.allScope(project),true).findAll();
            for (PsiClass psiClass : allClasses) {
                LookupElement withScopePriority = PrioritizedLookupElement.withPriority(JavaClassNameCompletionContributor
                        .createClassLookupItem(psiClass, false),0.8);
                objects.add(withScopePriority);
                if (guard != 0) {
                    break;
                }
            }
        }
        }

        return objects.toArray(new LookupElement[objects.size()]);
    }

    @Override
    public boolean isSoft() {
        // Always reports soft, whatever soft value reached the constructor, so unresolved text is
        // not flagged as an error.
        return true;
    }

    /**
     * getVariants reads index 1 as type text and index 2 as a class name.
     */
    private final static String[] strings;

    // decodes the lookup strings from two encoded blobs
    static
    {
        String[] decoded = new String[5];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char segmentLength = 'Q';
        int position = -1;
        int key = 115;
        boolean lastBlob = false;
        while (true) {
            // Starting at -1 and pre-incrementing skips the length character that comes before
            // each segment.
            position++;
            char[] chars = blob.substring(position, position + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                // The mask cycles through seven values by index; for example, index 9 uses the
                // mask for 9 % 7 = 2.
                switch (j % 7) {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 32;
                        break;
                    case 5:
                        mask = 5;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            // After the segment, position points at the next length character; while it is still
            // inside the blob, that character sets the next segment's length.
            if ((position += segmentLength) < blobLength) {
                segmentLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            // When the first blob runs out, this switches once to the second blob, with its own
            // key and first length, and lastBlob ends the loop after it.
            blob = "";
            blobLength = "".length();
            segmentLength = '*';
            position = -1;
            key = 59;
            lastBlob = true;
        }
        strings = decoded;
    }
}
