// Stand-in for the IDE's interface com.intellij.codeInsight.daemon.QuickFixActionRegistrar (not in the
// kotlin-compiler jar): collects the fixes offered for an unresolved reference.
package com.intellij.codeInsight.daemon;

import com.intellij.codeInsight.intention.IntentionAction;

public interface QuickFixActionRegistrar {
    void register(IntentionAction action);
}
