// Stand-in for the IDE's com.intellij.sql.psi.impl.SqlImplUtil (SQL plugin, not served): an element's SQL dialect is the
// one its file (the host file of injected SQL) is mapped to (SqlDialectMappings).
package com.intellij.sql.psi.impl;

import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.sql.dialects.SqlDialectMappings;
import com.intellij.sql.dialects.SqlLanguageDialectEx;

public final class SqlImplUtil {
    private SqlImplUtil() {
    }

    public static SqlLanguageDialectEx getSqlDialectSafe(PsiElement element) {
        PsiFile file = InjectedLanguageManager.getInstance(element.getProject()).getTopLevelFile(element);
        return (SqlLanguageDialectEx) SqlDialectMappings.getMapping(element.getProject(), file == null ? null : file.getOriginalFile().getVirtualFile());
    }
}
