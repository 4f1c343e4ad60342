// Stand-in for the IDE's class com.intellij.openapi.options.colors.ColorDescriptor (not in the kotlin-compiler jar).
package com.intellij.openapi.options.colors;

public final class ColorDescriptor {
  public static final ColorDescriptor[] EMPTY_ARRAY = new ColorDescriptor[0];
}
