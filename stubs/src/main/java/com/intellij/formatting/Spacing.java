// Stand-in for the IDE's com.intellij.formatting.Spacing (not in the kotlin-compiler jar).
package com.intellij.formatting;

public abstract class Spacing {
}
