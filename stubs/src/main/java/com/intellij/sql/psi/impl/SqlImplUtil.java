// Stand-in for the IDE's com.intellij.sql.psi.impl.SqlImplUtil (SQL plugin, not served): the stand-in host has no
// SQL dialects, so no element has one.
package com.intellij.sql.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.sql.dialects.SqlLanguageDialectEx;

public final class SqlImplUtil {
    private SqlImplUtil() {
    }

    public static SqlLanguageDialectEx getSqlDialectSafe(PsiElement element) {
        return null;
    }
}
