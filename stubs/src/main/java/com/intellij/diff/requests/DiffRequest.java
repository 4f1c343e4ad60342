// Stand-in for the IDE's com.intellij.diff.requests.DiffRequest (not in the kotlin-compiler jar).
package com.intellij.diff.requests;

public abstract class DiffRequest {
    public abstract String getTitle();
}
