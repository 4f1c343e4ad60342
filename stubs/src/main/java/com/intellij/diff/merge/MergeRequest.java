// Stand-in for the IDE's com.intellij.diff.merge.MergeRequest (not in the kotlin-compiler jar).
package com.intellij.diff.merge;

public abstract class MergeRequest {
    public abstract String getTitle();

    /** Called as the merge window closes, after a resolved result was written into the output. */
    public abstract void applyResult(MergeResult result);
}
