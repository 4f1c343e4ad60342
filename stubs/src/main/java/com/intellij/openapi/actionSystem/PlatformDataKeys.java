// Stand-in for the IDE's com.intellij.openapi.actionSystem.PlatformDataKeys (not in the kotlin-compiler jar).
package com.intellij.openapi.actionSystem;

public class PlatformDataKeys extends CommonDataKeys {
}
