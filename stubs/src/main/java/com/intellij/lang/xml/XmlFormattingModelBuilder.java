// Stand-in for the IDE's com.intellij.lang.xml.XmlFormattingModelBuilder (not in the kotlin-compiler jar):
// the IDE's own XML formatter; only its creation is called.
package com.intellij.lang.xml;

/**
 * Not a FormattingModelBuilder here, unlike the IDE's class.
 */
public class XmlFormattingModelBuilder {
}
