/*
 * Collects package names from Spring bean definitions, then hands them to ProjectSearcherBase,
 * which turns them into class targets. getPackageNames finds the module of the context element and
 * walks the combined Spring models of that module. It then does the same for each module returned
 * by ModuleUtilCore.getAllDependentModules. For every model, collectBeanValues adds the string
 * value of one named property from each bean whose class matches one looked-up class. A null
 * context, or an element with no module, yields an empty set.
 */
package com.lorveno.codegenerator.aliasing;

import com.lorveno.codegenerator.completion2.ClassMemberUtil;
import com.google.common.base.Optional;
import com.google.common.collect.Sets;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.spring.CommonSpringModel;
import com.intellij.spring.SpringManager;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.utils.SpringPropertyUtils;
import com.intellij.spring.model.xml.beans.SpringPropertyDefinition;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PackageAliasSearcher extends ProjectSearcherBase {

    private ModuleManager moduleManager;
    /**
     * Used to get the combined Spring model of each module visited; it is fetched once per project
     * in the constructor.
     */
    private SpringManager springManager;

    public PackageAliasSearcher(Project project) {
        super(project);
        this.moduleManager = ModuleManager.getInstance(project);
        this.springManager = SpringManager.getInstance(project);
    }

    @Override
    public @NotNull
    Collection<String> getPackageNames(@Nullable PsiElement context) {
        // A HashSet, so a package name found in several models or modules is kept only once.
        HashSet collection = Sets.newHashSet();
        // When loopFlag returns false, each loop below stops after its first element, so only the
        // first model and the first module are processed.
        boolean flag = AliasSearcherBase.loopFlag();
        if(context != null) {
            Module module = ModuleUtilCore.findModuleForPsiElement(context);
            if(module != null) {
                // The context module's own models are processed first, then each module in this
                // list, all adding to the same set.
                List modules = ModuleUtilCore.getAllDependentModules(module);
                // getModelsToProcess yields the individual models within the module's combined
                // model, and each one is scanned separately.
                Iterator iterator = springManager.getCombinedModel(module).getModelsToProcess().iterator();
                while(true) {
                    if(!iterator.hasNext()) {
                        break;
                    }
                    CommonSpringModel csomMm = (CommonSpringModel)iterator.next();
                    collectBeanValues(collection, csomMm);
                    if(!flag) {
                        break;
                    }
                }
                Module module2;
                for(iterator = modules.iterator(); iterator.hasNext();) {
                    module2 = (Module)iterator.next();
                    // This repeats the same per-model scan for each listed module, so names from
                    // all of them end up in one collection.
                    Iterator iterator1 = springManager.getCombinedModel(module2).getModelsToProcess().iterator();
                    while(true) {
                        if(!iterator1.hasNext()) {
                            break;
                        }
                        CommonSpringModel csomMm2 = (CommonSpringModel)iterator1.next();
                        collectBeanValues(collection, csomMm2);
                        if(!flag) {
                            break;
                        }
                    }
                    if(!flag) {
                        break;
                    }
                }
            }
        }
        // throwFormatted ignores its argument and always throws IllegalStateException, so this
        // method never returns null.
        if(collection == null)
            throwFormatted(2);
        return collection;
    }

    /**
     * Adds to set the string value of one property (entry 4) on every bean whose class equals the
     * class named by entry 3; nothing is added when that class is not found.
     */
    private void collectBeanValues(Set<String> set, CommonSpringModel csommm) {
        // The target class is looked up again on every call, once per Spring model scanned.
        Optional optional = ClassMemberUtil.PsiHelper.findClassOptional(getProject(), decodedStrings[3]);
        boolean flag = AliasSearcherBase.loopFlag();
        if(optional.isPresent()) {
            Collection collection = csommm.getAllDomBeans();
            PsiClass psiclass = (PsiClass)optional.get();
            Iterator iterator = collection.iterator();
            do {
                if(!iterator.hasNext()) {
                    break;
                }
                SpringBeanPointer springbeanpointer = (SpringBeanPointer)iterator.next();
                PsiClass psiclass1 = springbeanpointer.getBeanClass();
                // Beans with no resolvable class, or with a different class, are skipped; the
                // continue jumps to the while(flag) test, so a false flag ends the scan here too.
                if(psiclass1 == null || !psiclass1.equals(psiclass))
                    continue;
                // Beans that lack the property are skipped, and only its string value is
                // collected.
                SpringPropertyDefinition springpropertydefinition = SpringPropertyUtils.findPropertyByName(springbeanpointer.getSpringBean(), decodedStrings[4]);
                if(springpropertydefinition == null)
                    continue;
                String s = springpropertydefinition.getValueElement().getStringValue();
                // A property whose value element has no string value adds nothing.
                if(s != null)
                    set.add(s);
            } while(flag);
        }
    }

    private static void  throwFormatted(int i)
    {
        String s = decodedStrings[0];
        String s1 = decodedStrings[2];
        String s2 = decodedStrings[1];
        // The pattern in entry 0 receives entries 2 and 1 in that order, giving one fixed message
        // for every call.
        String s3 = String.format(s, new Object[] {
            s1, s2
        });
        throw new IllegalStateException(s3);
    }

    private static final String decodedStrings[];

    // Decodes the obfuscated string table.
    static
    {
        // The static block fills five entries. Each slice of the source is preceded by a char
        // giving its length, and each char is XORed with key ^ mask, where the mask cycles by
        // index modulo 7. The first source uses key 108, and a second source uses key 16.
        String[] result = new String[5];
        int index = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '*';
        int position = -1;

        outer:
        while (true) {
            int key = 108;
            position++;
            String chunk = source.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int n = 0; n < chars.length; n++) {
                    int mask;
                    switch (n % 7) {
                        case 0:
                            mask = 45;
                            break;
                        case 1:
                            mask = 111;
                            break;
                        case 2:
                            mask = 41;
                            break;
                        case 3:
                            mask = 103;
                            break;
                        case 4:
                            mask = 111;
                            break;
                        case 5:
                            mask = 53;
                            break;
                        default:
                            mask = 105;
                            break;
                    }
                    chars[n] = (char) (chars[n] ^ (key ^ mask));
                }
                String decoded = new String(chars).intern();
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
                        chunkLength = '(';
                        position = -1;
                        break;
                }
                key = 16;
                position++;
                chunk = source.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        decodedStrings = result;
    }
}
