/*
 * PSI root file for Param-language text; it reports ParamFileType as its type and a fixed debug
 * string from toString.
 */
package com.lorveno.codegenerator.lexer;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;

import org.jetbrains.annotations.NotNull;

public class InjectedSqlFile extends PsiFileBase {
    protected InjectedSqlFile(@NotNull FileViewProvider viewProvider) {
        super(viewProvider, ParamLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public FileType getFileType() {
        return ParamFileType.INSTANCE;
    }

    @Override
    public String toString() {
        return "param FILE";
    }

}
