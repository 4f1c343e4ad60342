// Stand-in for the IDE's com.intellij.util.xml.highlighting.DomElementsInspection (not in the kotlin-compiler jar).
package com.intellij.util.xml.highlighting;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.util.xml.DomElement;

/** An inspection of the DOM model of files whose root is of type T. */
public abstract class DomElementsInspection<T extends DomElement> extends LocalInspectionTool {
}
