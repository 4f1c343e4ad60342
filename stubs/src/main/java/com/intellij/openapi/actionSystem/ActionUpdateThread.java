// Stand-in for the IDE's class com.intellij.openapi.actionSystem.ActionUpdateThread (not in the served core).
package com.intellij.openapi.actionSystem;

public enum ActionUpdateThread {
    EDT, BGT, OLD_EDT
}
