// Stand-in for the IDE's com.intellij.util.diff.Diff (not in the kotlin-compiler jar, whose DocumentEventImpl
// names it: without it no document of the stand-in host can be edited). Only the member the event class creates.
package com.intellij.util.diff;

public class Diff {
    public static class Change {
        public final int line0;
        public final int line1;
        public final int deleted;
        public final int inserted;
        public Change link;

        public Change(int line0, int line1, int deleted, int inserted, Change old) {
            this.line0 = line0;
            this.line1 = line1;
            this.deleted = deleted;
            this.inserted = inserted;
            this.link = old;
        }
    }
}
