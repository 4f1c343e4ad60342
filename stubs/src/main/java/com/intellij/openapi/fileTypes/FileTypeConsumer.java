// Stand-in for the IDE's class com.intellij.openapi.fileTypes.FileTypeConsumer (the IDE is not on Maven Central).
package com.intellij.openapi.fileTypes;

public interface FileTypeConsumer {
    void consume(FileType fileType);
}
