/*
 * Base class for searchers that turn package names into alias targets. A subclass supplies the
 * names through getPackageNames. getTargets resolves each name to a PsiPackage with the
 * JavaPsiFacade set up in the constructor. It then walks that package and its subpackages
 * depth-first, passing each class and its simple name to addTarget, which AliasSearcherBase
 * provides. All targets go into one HashSet, so duplicate entries collapse.
 */
package com.lorveno.codegenerator.aliasing;

import com.google.common.collect.Sets;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPackage;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ProjectSearcherBase extends AliasSearcherBase {


    public ProjectSearcherBase(Project project) {
        super(project);
        this.psiFacade = JavaPsiFacade.getInstance(project);
    }

    private JavaPsiFacade psiFacade;

    @Override
    public @NotNull
    Set<TargetEntry> getTargets(@Nullable PsiElement context) {
        // One set collects targets from every package and subpackage visited.
        HashSet hashset = Sets.newHashSet();
        boolean flag = AliasSearcherBase.branchFlag();
        for(Iterator iterator = getPackageNames(context).iterator(); iterator.hasNext();)
        {
            String s = (String)iterator.next();
            // A null name is skipped only when the flag is false; when the flag is true, the loop
            // also stops after the first name it handles.
            if(null == s && !flag) {
                continue;
            }
            collectPackageClasses(psiFacade.findPackage(s), hashset);
            if(flag)
                break;
        }

        if(hashset == null) {
            throwFormatted(0);
        }
        return hashset;
    }

    /**
     * The package's own classes are added first, then each subpackage is handled recursively; for
     * example, for a with subpackage a.b, a's classes are added before a.b's. A null package, such
     * as a name that did not resolve, adds nothing.
     */
    private void collectPackageClasses(PsiPackage psipackage, Set<TargetEntry> set) {
        boolean flag = AliasSearcherBase.branchFlag();
        if(null != psipackage) {
            collectClasses(set, psipackage);
            PsiPackage apsipackage[] = psipackage.getSubPackages();
            int i = apsipackage.length;
            for(int j = 0; j < i; j++) {
                PsiPackage psipackage1 = apsipackage[j];
                collectPackageClasses(psipackage1, set);
                // With the flag true, only the first subpackage at each level is descended into.
                if(flag)
                    break;
            }

        }
    }

    private void collectClasses(Set<TargetEntry> set, PsiPackage psipackage) {
        boolean flag = AliasSearcherBase.loopFlag();
        PsiClass apsiclass[] = psipackage.getClasses();
        int i = apsiclass.length;
        for(int j = 0; j < i; j++) {
            PsiClass psiclass = apsiclass[j];
            // Each class is registered under the name returned by getName.
            addTarget(set, psiclass, psiclass.getName());
            // When loopFlag returns false, only the first class of the package is added.
            if(!flag)
                break;
        }

    }
    @NotNull
    public abstract Collection<String> getPackageNames(@Nullable PsiElement psielement);

    /**
     * The argument is ignored; entry 0 is formatted with entries 1 and 2, and the method always
     * throws IllegalStateException.
     */
    private static void  throwFormatted(int i)
    {
        String s = decodedStrings[0];
        String s1 = decodedStrings[1];
        String s2 = decodedStrings[2];
        String s3 = String.format(s, new Object[] {
            s1, s2
        });
        throw new IllegalStateException(s3);
    }


    private static final String decodedStrings[];

    // Decodes the obfuscated string table.
    static
    {
        // Three entries are read from a source where each slice is preceded by a char giving its
        // length. Each char is XORed with 105 ^ mask, where the mask cycles over seven values by
        // index; for example, at index 0 the char is XORed with 105 ^ 120 = 17.
        String[] result = new String[3];
        int index = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '*';
        int position = -1;
        while (true) {
            position++;
            char[] chars = source.substring(position, position + chunkLength).toCharArray();
            int key = 105;
            for (int n = 0; n < chars.length; n++) {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 120;
                        break;
                    case 1:
                        mask = 8;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 121;
                        break;
                    case 4:
                        mask = 123;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
            }
            result[index++] = new String(chars).intern();
            if ((position += chunkLength) < sourceLength) {
                chunkLength = source.charAt(position);
                continue;
            }
            break;
        }
        decodedStrings = result;
    }
}
