package com.lorveno.codegenerator.paramlang.psi;

import com.lorveno.codegenerator.psi.element.InjectedParamElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * Visitor of the {@code #{…}} parameter language: the parameter's name chain (the injected
 * parameter element) and its {@code name=value} attributes. Both end at visitElement unless
 * overridden.
 */
public class MapperElementVisitor extends PsiElementVisitor {
    public void visitXmlElementHost(@NotNull InjectedParamElement element) {
        visitElement(element);
    }

    public void visitXmlAttributeInfo(@NotNull XmlAttributeInfo attribute) {
        visitElement(attribute);
    }
}
