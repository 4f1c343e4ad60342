/*
 * Factory that hands out a SpringConfigSearcher bound to the given project.
 */
package com.lorveno.codegenerator.aliasing;

import com.intellij.openapi.project.Project;

public class SpringSearcherFactory implements SearcherFactory {
    @Override
    public AliasSearcherBase createFinder(Project project) {
        return new SpringConfigSearcher(project);
    }
}
