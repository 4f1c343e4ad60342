// Stand-in for the IDE's com.intellij.diff.merge.MergeRequest (not in the kotlin-compiler jar).
package com.intellij.diff.merge;

public abstract class MergeRequest {
    public abstract String getTitle();
}
