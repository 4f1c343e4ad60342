// Stand-in for the IDE's com.intellij.codeInsight.completion.CompletionWeigher (not in the kotlin-compiler jar).
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.Weigher;

public abstract class CompletionWeigher extends Weigher<LookupElement, CompletionLocation> {
}
