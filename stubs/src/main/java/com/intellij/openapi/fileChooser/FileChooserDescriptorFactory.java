// Stand-in for the IDE's com.intellij.openapi.fileChooser.FileChooserDescriptorFactory (not in the kotlin-compiler jar).
package com.intellij.openapi.fileChooser;

public final class FileChooserDescriptorFactory {
    private FileChooserDescriptorFactory() {
    }

    public static FileChooserDescriptor createSingleFolderDescriptor() {
        return new FileChooserDescriptor(false, true);
    }
}
