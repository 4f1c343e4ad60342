// Stand-in for the IDE's com.intellij.util.diff.FilesTooBigForDiffException (not in the kotlin-compiler jar,
// whose DocumentImpl names it: without it no document of the stand-in host can be edited).
package com.intellij.util.diff;

public class FilesTooBigForDiffException extends Exception {
}
