// Stand-in for the IDE's com.intellij.psi.search.SearchRequestCollector (not in the kotlin-compiler jar).
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

public class SearchRequestCollector {
    public void searchWord(String word, SearchScope searchScope, boolean caseSensitive, PsiElement searchTarget) {
    }
}
