// Stand-in for the IDE's com.intellij.psi.formatter.FormatterUtil (not in the kotlin-compiler jar).
package com.intellij.psi.formatter;

public final class FormatterUtil {
    private FormatterUtil() {
    }

    /** The name of the command that reformats changed files before a commit. */
    public static String getReformatBeforeCommitCommandName() {
        return "Reformat Code Before Commit";
    }
}
