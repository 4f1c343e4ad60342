package com.lorveno.codegenerator.aliasing;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

/**
 * Creates an alias searcher that needs another plugin (the Spring ones: bean properties and Spring Boot configuration);
 * registered as the extension point {@code aliasSearcherFactory}, whose searchers {@link ElementContextProvider} adds to its own.
 */
public interface SearcherFactory {
    /**
     * This id must match the extension point the plugin declares.
     */
    ExtensionPointName<SearcherFactory> EP_NAME = ExtensionPointName.create("com.lorveno.codegenerator.aliasSearcherFactory");

    AliasSearcherBase createFinder(Project project);
}
