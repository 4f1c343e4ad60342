/*
 * Carries a set of import strings together with a method's text. Outside this package, instances
 * come only from builder(), because the constructor is package-private. The builder passes its two
 * values straight into that constructor.
 */
package com.lorveno.codegenerator.model;

import java.beans.ConstructorProperties;
import java.util.Set;

public class CodeTemplate {
    private Set<String> imports;
    private String methodText;

    /**
     * Names the constructor parameters in order, so java.beans tools can map properties onto
     * constructor arguments.
     */
    @ConstructorProperties({"imports", "methodText"})
    CodeTemplate(Set<String> imports, String methodText) {
        this.imports = imports;
        this.methodText = methodText;
    }

    public static MethodTextBuilder builder() {
        return new MethodTextBuilder();
    }

    public Set<String> getImports() {
        return this.imports;
    }

    public String getMethodText() {
        return this.methodText;
    }

    public void setImports(Set<String> imports) {
        this.imports = imports;
    }

    public void setMethodText(String methodText) {
        this.methodText = methodText;
    }
}
