// Stand-in for the IDE's com.intellij.usageView.UsageInfo (not in the kotlin-compiler jar): one usage found by a
// refactoring.
package com.intellij.usageView;

public class UsageInfo {
}
