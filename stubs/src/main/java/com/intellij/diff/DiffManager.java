// Stand-in for the IDE's com.intellij.diff.DiffManager (not in the kotlin-compiler jar): there is no diff
// window here, so showing a diff or a merge leaves the documents as they are.
package com.intellij.diff;

import com.intellij.diff.merge.MergeRequest;
import com.intellij.diff.requests.DiffRequest;
import com.intellij.openapi.project.Project;

public class DiffManager {
    private static final DiffManager INSTANCE = new DiffManager();

    public static DiffManager getInstance() {
        return INSTANCE;
    }

    public void showDiff(Project project, DiffRequest request) {
    }

    public void showMerge(Project project, MergeRequest request) {
    }
}
