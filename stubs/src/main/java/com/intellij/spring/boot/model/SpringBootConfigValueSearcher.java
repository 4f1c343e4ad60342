// Stand-in for the IDE's com.intellij.spring.boot.model.SpringBootConfigValueSearcher (the Spring Boot plugin, not on Maven
// Central): a key's value in the module's Spring Boot configuration files, application-<profile> first, then application
// (.properties, .yml, .yaml), with relaxed names (type-aliases-package = typeAliasesPackage). The stand-in host has no
// module roots: the files are read from the project folder's src/main/resources.
package com.intellij.spring.boot.model;

import com.intellij.openapi.module.Module;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

public class SpringBootConfigValueSearcher {
    private final Path resources;
    private final String configKey;
    private final Set<String> activeProfiles;

    private SpringBootConfigValueSearcher(Path resources, String configKey, Set<String> activeProfiles) {
        this.resources = resources;
        this.configKey = configKey;
        this.activeProfiles = activeProfiles;
    }

    public static SpringBootConfigValueSearcher productionForProfiles(Module module, String configKey, Set<String> activeProfiles) {
        String base = module.getProject().getBasePath();
        return new SpringBootConfigValueSearcher(base == null ? null : Path.of(base, "src", "main", "resources"), configKey, activeProfiles);
    }

    /** The key's value text, or null when no configuration file sets it. */
    public String findValueText() {
        List<String> names = new ArrayList<>();
        if (activeProfiles != null) {
            activeProfiles.forEach(profile -> names.add("application-" + profile));
        }
        names.add("application");
        for (String name : names) {
            for (String extension : List.of(".properties", ".yml", ".yaml")) {
                Path file = resources == null ? null : resources.resolve(name + extension);
                if (file != null && Files.isRegularFile(file)) {
                    String value = extension.equals(".properties") ? fromProperties(file) : fromYaml(file);
                    if (value != null) {
                        return value;
                    }
                }
            }
        }
        return null;
    }

    private String fromProperties(Path file) {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(file)) {
            properties.load(reader);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
        for (String key : properties.stringPropertyNames()) {
            if (relaxed(key).equals(relaxed(configKey))) {
                return properties.getProperty(key);
            }
        }
        return null;
    }

    /** The scalar of the key in a YAML file of nested maps ("a:" and, indented below it, "b: value" set a.b). */
    private String fromYaml(Path file) {
        List<Integer> indents = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(file)) {
                String text = line.strip();
                int colon = text.indexOf(':');
                // Unlike a YAML parser, this follows only block maps. A key under a "-" list item
                // or inside a flow map is never found, and a scalar spanning several lines is not
                // read.
                if (text.isEmpty() || text.startsWith("#") || text.startsWith("-") || colon <= 0) {
                    continue;
                }
                int indent = line.indexOf(text);
                while (!indents.isEmpty() && indents.get(indents.size() - 1) >= indent) {
                    indents.remove(indents.size() - 1);
                    keys.remove(keys.size() - 1);
                }
                indents.add(indent);
                keys.add(text.substring(0, colon).strip());
                String value = text.substring(colon + 1).replaceAll("\\s+#.*$", "").strip();
                if (!value.isEmpty() && relaxed(String.join(".", keys)).equals(relaxed(configKey))) {
                    return value.matches("([\"']).*\\1") ? value.substring(1, value.length() - 1) : value;
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
        return null;
    }

    private static String relaxed(String key) {
        return key.replace("-", "").replace("_", "").toLowerCase(Locale.ROOT);
    }
}
