// Stand-in for the IDE's com.intellij.execution.filters.Filter (not in the kotlin-compiler jar).
package com.intellij.execution.filters;

import org.jetbrains.annotations.Nullable;

public interface Filter {
    @Nullable Result applyFilter(String line, int entireLength);

    /**
     * Holds one highlighted range and its link, unlike the IDE's Result, which can also carry text
     * attributes and several result items.
     */
    class Result {
        private final int highlightStartOffset;
        private final int highlightEndOffset;
        private final HyperlinkInfo hyperlinkInfo;

        public Result(int highlightStartOffset, int highlightEndOffset, @Nullable HyperlinkInfo hyperlinkInfo) {
            this.highlightStartOffset = highlightStartOffset;
            this.highlightEndOffset = highlightEndOffset;
            this.hyperlinkInfo = hyperlinkInfo;
        }

        public int getHighlightStartOffset() {
            return highlightStartOffset;
        }

        public int getHighlightEndOffset() {
            return highlightEndOffset;
        }

        public @Nullable HyperlinkInfo getHyperlinkInfo() {
            return hyperlinkInfo;
        }
    }
}
