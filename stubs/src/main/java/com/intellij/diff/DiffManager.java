// Stand-in for the IDE's com.intellij.diff.DiffManager (not in the kotlin-compiler jar): the diff and merge windows.
// A diff prints its title and the changes it shows; a merge prints its title and, answered as the stand-in host's
// user answers (--ok: the non-conflicting changes of both sides applied, then Apply), writes its result into the
// output document; a conflict keeps the base text there. The request then hears how the window closed (applyResult).
// Line diffs come from java-diff-utils.
package com.intellij.diff;

import com.github.difflib.DiffUtils;
import com.github.difflib.UnifiedDiffUtils;
import com.github.difflib.patch.AbstractDelta;
import com.intellij.diff.contents.DocumentContent;
import com.intellij.diff.merge.MergeRequest;
import com.intellij.diff.merge.MergeResult;
import com.intellij.diff.merge.TextMergeRequest;
import com.intellij.diff.requests.DiffRequest;
import com.intellij.diff.requests.SimpleDiffRequest;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import standin.host.StandInUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class DiffManager {
    private static final DiffManager INSTANCE = new DiffManager();

    public static DiffManager getInstance() {
        return INSTANCE;
    }

    public void showDiff(Project project, DiffRequest request) {
        StandInUser.shows("diff", request.getTitle(), null);
        if (request instanceof SimpleDiffRequest) {
            SimpleDiffRequest simple = (SimpleDiffRequest) request;
            List<String> before = lines(simple.getContents().get(0));
            List<String> after = lines(simple.getContents().get(1));
            UnifiedDiffUtils.generateUnifiedDiff(simple.getContentTitles().get(0), simple.getContentTitles().get(1), before,
                    DiffUtils.diff(before, after), 1).forEach(line -> System.out.println("  " + line));
        }
    }

    public void showMerge(Project project, MergeRequest request) {
        StandInUser.shows("merge", request.getTitle(), null);
        // Any other merge request stops here without applyResult being called, unlike the IDE,
        // where a request hears applyResult when its merge window closes.
        if (!(request instanceof TextMergeRequest)) {
            return;
        }
        TextMergeRequest merge = (TextMergeRequest) request;
        List<String> base = lines(merge.getContents().get(1));
        List<List<String>> sides = List.of(lines(merge.getContents().get(0)), lines(merge.getContents().get(2)));
        List<Change> changes = new ArrayList<>();
        for (int side = 0; side < 2; side++) {
            for (AbstractDelta<String> delta : DiffUtils.diff(base, sides.get(side)).getDeltas()) {
                changes.add(new Change(side, delta.getSource().getPosition(), delta.getSource().last() + 1, delta.getTarget().getLines()));
            }
        }
        changes.sort(Comparator.comparingInt((Change c) -> c.start).thenComparingInt(c -> c.end));
        List<String> result = new ArrayList<>();
        int at = 0;
        int applied = 0;
        int conflicts = 0;
        for (int i = 0; i < changes.size(); ) {
            int start = changes.get(i).start;
            int end = changes.get(i).end;
            int j = i + 1;
            // Changes are grouped while the next one starts inside the region so far, or at its
            // end on the other side; an insertion has start equal to end. Left 2..4 and right 4..5
            // form one group 2..5, a conflict unless both sides give the same lines there.
            while (j < changes.size() && changes.get(j).start <= end && (changes.get(j).start < end || changes.get(j).side != changes.get(j - 1).side)) {
                end = Math.max(end, changes.get(j).end);
                j++;
            }
            List<Change> group = changes.subList(i, j);
            List<String> left = applied(base, start, end, group, 0);
            List<String> right = applied(base, start, end, group, 1);
            result.addAll(base.subList(at, start));
            boolean leftChanged = group.stream().anyMatch(c -> c.side == 0);
            boolean rightChanged = group.stream().anyMatch(c -> c.side == 1);
            if (leftChanged && rightChanged && !left.equals(right)) {
                conflicts++;
                result.addAll(base.subList(start, end));
            } else {
                applied++;
                result.addAll(leftChanged ? left : right);
            }
            at = end;
            i = j;
        }
        result.addAll(base.subList(at, base.size()));
        System.out.println("  " + String.join(" | ", merge.getContentTitles()) + ": " + applied + " non-conflicting changes, "
                + conflicts + " conflicts (kept as in the base)");
        System.out.println("  answered " + (StandInUser.ok ? "Apply" : "cancel"));
        if (StandInUser.ok) {
            ApplicationManager.getApplication().runWriteAction(() -> merge.getOutputContent().getDocument().setText(String.join("\n", result)));
        }
        request.applyResult(StandInUser.ok ? MergeResult.RESOLVED : MergeResult.CANCEL);
    }

    /** A side's text of the base lines start..end, with that side's changes in them. */
    private static List<String> applied(List<String> base, int start, int end, List<Change> group, int side) {
        List<String> lines = new ArrayList<>();
        int at = start;
        for (Change change : group) {
            if (change.side == side) {
                lines.addAll(base.subList(at, change.start));
                lines.addAll(change.lines);
                at = change.end;
            }
        }
        lines.addAll(base.subList(at, end));
        return lines;
    }

    private static List<String> lines(DocumentContent content) {
        return Arrays.asList(content.getDocument().getText().split("\n", -1));
    }

    /** The base lines start..end that one side (0 left, 1 right) replaced by its lines. */
    private static final class Change {
        final int side;
        final int start;
        final int end;
        final List<String> lines;

        Change(int side, int start, int end, List<String> lines) {
            this.side = side;
            this.start = start;
            this.end = end;
            this.lines = lines;
        }
    }
}
