// Stand-in for the IDE's com.intellij.openapi.actionSystem.ActionUpdateThread (not in the kotlin-compiler jar).
package com.intellij.openapi.actionSystem;

public enum ActionUpdateThread {
    BGT, EDT
}
