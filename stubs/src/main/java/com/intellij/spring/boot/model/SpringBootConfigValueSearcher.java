// Stand-in for the IDE's com.intellij.spring.boot.model.SpringBootConfigValueSearcher (the Spring Boot plugin, not on Maven Central).
package com.intellij.spring.boot.model;

import com.intellij.openapi.module.Module;

import java.util.Set;

public class SpringBootConfigValueSearcher {
    public static SpringBootConfigValueSearcher productionForProfiles(Module module, String configKey, Set<String> activeProfiles) {
        return new SpringBootConfigValueSearcher();
    }

    /** The stand-in host reads no Spring Boot configuration files: no key has a value. */
    public String findValueText() {
        return null;
    }
}
