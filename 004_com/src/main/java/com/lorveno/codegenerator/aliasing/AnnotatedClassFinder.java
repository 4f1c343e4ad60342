/*
 * Looks up the alias annotation class for the project through AnnotationInfo.ALIAS, searches every
 * class in the project and library scope that carries it, and maps each hit to a TargetEntry
 * through the shared messages function. When the annotation class cannot be found, getTargets
 * returns an empty set. The static block fills a six-entry string table before messages is
 * assigned. throwFormatted draws on that table to build the text of an IllegalArgumentException
 * for a null project, or an IllegalStateException when a result is null.
 */
package com.lorveno.codegenerator.aliasing;

import com.lorveno.codegenerator.constants.AnnotationInfo;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.AnnotatedElementsSearch;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the classes annotated with the configured annotation class.
 */
public class AnnotatedClassFinder extends AliasSearcherBase {

    /**
     * Shared by all instances, this function turns each annotated PsiClass into a TargetEntry; it
     * is assigned at the end of the static block, so it exists before any instance is built.
     */
    private static final Function messages;
    /**
     * Holds the six message pieces built in the static block; throwFormatted reads them by fixed
     * index (0 to 5).
     */
    private static final String[] decodedStrings;

    // Decodes the obfuscated string table.
    static {
        String[] result = new String[6];
        int index = 0;
        String source = "";
        int sourceLength = "".length();
        // The source is read as a run of slices, each preceded by one char that gives its length;
        // chunkLength holds the length of the slice about to be read.
        char chunkLength = '>';
        int position = -1;

        outer:
        while (true) {
            int key = 76;
            position++;
            // The position was just moved past the length char, so the slice covers the next
            // chunkLength chars.
            String chunk = source.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int n = 0; n < chars.length; n++) {
                    int mask;
                    // The mask cycles through seven values by char index, and each char is XORed
                    // with key ^ mask; for example, at index 0 with key 76 the char is XORed with
                    // 76 ^ 12 = 64.
                    switch (n % 7) {
                        case 0:
                            mask = 12;
                            break;
                        case 1:
                            mask = 49;
                            break;
                        case 2:
                            mask = 3;
                            break;
                        case 3:
                            mask = 124;
                            break;
                        case 4:
                            mask = 43;
                            break;
                        case 5:
                            mask = 43;
                            break;
                        default:
                            mask = 98;
                            break;
                    }
                    chars[n] = (char) (chars[n] ^ (key ^ mask));
                }
                String decoded = new String(chars).intern();
                // While stage is -1 the first source is read with key 76; once it is used up, the
                // default branch switches to a second source and falls through to key 32 with
                // stage 0. The stage-0 branch then keeps reading in the inner loop until that
                // source ends and leaves the outer loop.
                switch (stage) {
                    case 0:
                        result[index++] = decoded;
                        if ((position += chunkLength) < sourceLength) {
                            chunkLength = source.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        result[index++] = decoded;
                        if ((position += chunkLength) < sourceLength) {
                            chunkLength = source.charAt(position);
                            continue outer;
                        }
                        source = "";
                        sourceLength = "".length();
                        chunkLength = '*';
                        position = -1;
                        break;
                }
                key = 32;
                position++;
                chunk = source.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        decodedStrings = result;
        messages = new TypeAliasInfoFunction();
    }

    public AnnotatedClassFinder(Project project) {
        super(project);
    }

    /**
     * A null project reaches throwFormatted(0), which always throws IllegalArgumentException, so
     * the cast below runs only with a project and returns whatever component that project
     * registered for this class.
     */
    public static final AnnotatedClassFinder getInstance(@NotNull Project project) {
        if (project == null) {
            throwFormatted(0);
        }
        return (AnnotatedClassFinder)project.getComponent(AnnotatedClassFinder.class);
    }

    @Override
    public @NotNull
    Set<TargetEntry> getTargets(@Nullable PsiElement element) {
        // An absent Optional skips the search and falls through to the empty set below.
        Optional m = AnnotationInfo.ALIAS.findAnnotationClass(getProject());
        if(m.isPresent()) {
            // allScope covers project sources and libraries, and findAll gathers every match into
            // a collection before any mapping happens.
            Collection collection = AnnotatedElementsSearch.searchPsiClasses((PsiClass)m.get(), GlobalSearchScope.allScope(getProject())).findAll();
            // Collections2.transform gives a view that applies messages lazily; copying it into a
            // HashSet runs the function once per class, and entries that are equal collapse into
            // one.
            HashSet hashset = Sets.newHashSet(Collections2.transform(collection, messages));
            if(hashset != null) {
                return hashset;
            } else {
                throwFormatted(1);
            }
        }
        Set set = Collections.emptySet();
        if(set != null) {
            return set;
        } else {
            throwFormatted(2);
            return (Set<TargetEntry>)set;
        }
    }

    private static void throwFormatted(int i)
    {
        // The flag from branchFlag only matters for code 0, where it swaps which pieces become the
        // first two format arguments.
        boolean flag = AliasSearcherBase.branchFlag();
        String s;
        switch(i)
        {
        case 1:
        case 2:
            s = decodedStrings[4];
            break;

        default:
            s = decodedStrings[0];
            break;
        }
        Object aobj[];
        switch(i)
        {
        case 1:
        case 2:
            aobj = new Object[2];
            break;

        default:
            aobj = new Object[3];
            break;
        }
        switch(i)
        {
        case 1:
        case 2:
            aobj[0] = decodedStrings[5];
            break;

        default:
            aobj[0] = decodedStrings[2];
            if(flag) {
                aobj[0] = decodedStrings[5];
            }
            break;
        }
        switch(i)
        {
        case 1:
        case 2:
            aobj[1] = decodedStrings[1];
            break;

        default:
            aobj[1] = decodedStrings[5];
            if(flag) {
                aobj[1] = decodedStrings[1];
            }
            break;
        }
        switch(i)
        {
        case 1:
        case 2:
            break;

        default:
            aobj[2] = decodedStrings[3];
            break;
        }

        // Codes 1 and 2 format entry 4 with two arguments, and any other code formats entry 0 with
        // three.
        String s1 = String.format(s, aobj);
        switch(i)
        {
        case 1:
        case 2:
            // Codes 1 and 2 end in IllegalStateException; every other code falls through to
            // IllegalArgumentException.
            throw new IllegalStateException(s1);
        }
        throw new IllegalArgumentException(s1);
    }

}
