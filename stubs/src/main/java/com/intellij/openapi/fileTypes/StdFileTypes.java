// Stand-in for the IDE's class com.intellij.openapi.fileTypes.StdFileTypes (not in the core jar). The jar has no
// XML language: the stand-in host reads XML files as plain text, so that is their file type here.
package com.intellij.openapi.fileTypes;

public class StdFileTypes {
    public static final LanguageFileType XML = PlainTextFileType.INSTANCE;
}
