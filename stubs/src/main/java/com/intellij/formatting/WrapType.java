// Stand-in for the IDE's com.intellij.formatting.WrapType (not in the kotlin-compiler jar).
package com.intellij.formatting;

public enum WrapType {
    ALWAYS, NORMAL, NONE, CHOP_DOWN_IF_LONG
}
