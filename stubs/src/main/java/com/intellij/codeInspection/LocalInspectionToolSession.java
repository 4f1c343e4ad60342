// Stand-in for the IDE's com.intellij.codeInspection.LocalInspectionToolSession (not in the kotlin-compiler jar).
package com.intellij.codeInspection;

public class LocalInspectionToolSession {
}
