/*
 * Registers SqlParameterReferenceProvider for every SqlParameter element in the PSI tree, passing
 * this contributor to it. The class is marked deprecated.
 */
package com.lorveno.codegenerator.reference2;

import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.sql.psi.SqlParameter;

import org.jetbrains.annotations.NotNull;

@Deprecated
public class SqlParameterReferenceContributor extends PsiReferenceContributor {
    public SqlParameterReferenceContributor() {
        super();
    }

    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar psiReferenceRegistrar) {
        // The pattern matches by element class alone, with no filter on parent or file.
        psiReferenceRegistrar.registerReferenceProvider(PlatformPatterns.psiElement(SqlParameter.class),
                new SqlParameterReferenceProvider(this));
    }
}
