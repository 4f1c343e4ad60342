// Stand-in for the IDE's com.intellij.formatting.Spacing (not in the kotlin-compiler jar).
// The factories give plain values that the IDE's formatter would apply.
package com.intellij.formatting;

import com.intellij.openapi.util.TextRange;

public abstract class Spacing {
    private static final Spacing READ_ONLY = new Spacing() {
    };

    /** The whitespace stays as it is. */
    public static Spacing getReadOnlySpacing() {
        return READ_ONLY;
    }

    /**
     * The arguments are dropped here; the IDE's spacing keeps them.
     */
    public static Spacing createSpacing(int minSpaces, int maxSpaces, int minLineFeeds, boolean keepLineBreaks, int keepBlankLines) {
        return new Spacing() {
        };
    }

    /** Spacing that keeps the text's meaning (no spaces added where none were, none removed where some were). */
    public static Spacing createSafeSpacing(boolean keepLineBreaks, int keepBlankLines) {
        return new Spacing() {
        };
    }

    /** Spacing that puts a line feed only when the given range spans lines. */
    public static Spacing createDependentLFSpacing(int minSpaces, int maxSpaces, TextRange dependency, boolean keepLineBreaks, int keepBlankLines) {
        return new Spacing() {
        };
    }
}
