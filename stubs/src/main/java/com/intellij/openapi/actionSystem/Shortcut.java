// Stand-in for the IDE's com.intellij.openapi.actionSystem.Shortcut (not in the kotlin-compiler jar).
package com.intellij.openapi.actionSystem;

public abstract class Shortcut {
}
