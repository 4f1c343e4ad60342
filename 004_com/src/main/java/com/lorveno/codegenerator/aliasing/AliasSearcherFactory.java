/*
 * Factory that hands out a PackageAliasSearcher bound to the given project.
 */
package com.lorveno.codegenerator.aliasing;

import com.intellij.openapi.project.Project;

public class AliasSearcherFactory implements SearcherFactory {
    @Override
    public AliasSearcherBase createFinder(Project p) {
        return new PackageAliasSearcher(p);
    }

}
