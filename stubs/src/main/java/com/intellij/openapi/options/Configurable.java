// Stand-in for the IDE's com.intellij.openapi.options.Configurable (not in the kotlin-compiler jar).
package com.intellij.openapi.options;

import org.jetbrains.annotations.Nullable;

public interface Configurable extends UnnamedConfigurable {
    String getDisplayName();

    default @Nullable String getHelpTopic() {
        return null;
    }
}
