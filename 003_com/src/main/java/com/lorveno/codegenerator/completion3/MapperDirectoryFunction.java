/*
 * Guava Function that resolves a Mapper to the PsiDirectory containing its XML element's file,
 * walking from element to file to directory.
 */
package com.lorveno.codegenerator.completion3;

import com.lorveno.codegenerator.dom.model.Mapper;
import com.google.common.base.Function;
import com.intellij.psi.PsiDirectory;

final class MapperDirectoryFunction implements Function<Mapper, PsiDirectory> {
    @Override
    public PsiDirectory apply(Mapper f) {
        return f.getXmlElement().getContainingFile().getContainingDirectory();
    }
}
