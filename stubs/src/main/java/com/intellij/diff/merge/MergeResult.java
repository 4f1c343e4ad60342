// Stand-in for the IDE's com.intellij.diff.merge.MergeResult (not in the kotlin-compiler jar): how a merge window closed.
package com.intellij.diff.merge;

public enum MergeResult {
    CANCEL, LEFT, RIGHT, RESOLVED
}
