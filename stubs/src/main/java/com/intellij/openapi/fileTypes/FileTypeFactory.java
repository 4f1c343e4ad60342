// Stand-in for the IDE's class com.intellij.openapi.fileTypes.FileTypeFactory (the IDE is not on Maven Central).
package com.intellij.openapi.fileTypes;

public abstract class FileTypeFactory {
    public abstract void createFileTypes(FileTypeConsumer consumer);
}
