/*
 * Gathers package names from Spring Boot configuration values of the module that holds a PSI
 * element, and of the modules that depend on it. The lookup runs only when the settings profile
 * reports valid. For each module one configuration key is read, and a second key is read only if a
 * certain class can be found in the project. Each value found is split by a separator and merged
 * into one set, so duplicates collapse. Key names, the class name and the separator come from a
 * string table built at class load.
 */
package com.lorveno.codegenerator.aliasing;

import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.completion2.ClassMemberUtil;
import com.lorveno.codegenerator.util.CollectionUtils;
import com.google.common.base.Optional;
import com.google.common.collect.Sets;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.spring.boot.model.SpringBootConfigValueSearcher;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SpringConfigSearcher extends ProjectSearcherBase {

    // Encoded string table, decoded once when the class is loaded.
    private static final String[] STRINGS;

    static {
        String[] segments = {"", ""};
        int[] firstLengths = {'!', '/'};
        int[] bases = {97, 66};
        int[] key = {74, 20, 64, 22, 15, 3, 51};
        String[] decoded = new String[7];
        int count = 0;
        for (int segment = 0; segment < segments.length; segment++) {
            String data = segments[segment];
            int chunkLength = firstLengths[segment];
            int pos = 0;
            while (true) {
                char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
                for (int k = 0; k < chars.length; k++) {
                    chars[k] = (char) (chars[k] ^ (bases[segment] ^ key[k % 7]));
                }
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= data.length()) {
                    break;
                }
                // each following chunk is prefixed by its length
                chunkLength = data.charAt(pos);
                pos++;
            }
        }
        STRINGS = decoded;
    }

    public SpringConfigSearcher(Project project) {
        super(project);
        moduleManager = ModuleManager.getInstance(project);
    }

    private ModuleManager moduleManager;

    @Override
    @NotNull
    public Collection<String> getPackageNames(@Nullable PsiElement e) {
        // An empty set, not null, is returned when there is no element, no owning module, or no
        // valid profile.
        Set<String> ret = Sets.newHashSet();
        if (e == null) {
            return ret;
        }
        Module targetModule = ModuleUtilCore.findModuleForPsiElement(e);
        if (targetModule == null) {
            return ret;
        }
        if (SettingsProvider.getProfile().getValid()) {
            // The class lookup is done once and reused for the target module and every dependent
            // module.
            Optional<?> classOptional = ClassMemberUtil.PsiHelper.findClassOptional(getProject(), STRINGS[5]);
            List<Module> dependentModules = ModuleUtilCore.getAllDependentModules(targetModule);
            addConfigValues(ret, targetModule, STRINGS[2]);
            if (classOptional.isPresent()) {
                addConfigValues(ret, targetModule, STRINGS[0]);
            }
            for (Module ele : dependentModules) {
                addConfigValues(ret, ele, STRINGS[2]);
                if (classOptional.isPresent()) {
                    addConfigValues(ret, ele, STRINGS[0]);
                }
            }
        }

        return ret;
    }


    /**
     * Reads the production-profile value for the given key in one module and, if it is not blank,
     * adds each separated part to the shared result set.
     */
    private void addConfigValues(Set<String> ret, Module module, String value) {
        SpringBootConfigValueSearcher searcher = SpringBootConfigValueSearcher.productionForProfiles(module, value, null);
        String configValue = searcher.findValueText();
        if(StringUtils.isNotBlank(configValue)){
            ret.addAll(CollectionUtils.splitToSet(configValue, STRINGS[6]));
        }
    }
}
