// Stand-in for the IDE's class com.intellij.util.indexing.ScalarIndexExtension (not in the core jar):
// a file-based index whose keys carry no value.
package com.intellij.util.indexing;

import com.intellij.util.io.KeyDescriptor;

public abstract class ScalarIndexExtension<K> {
    public abstract ID<K, Void> getName();

    public abstract DataIndexer<K, Void, FileContent> getIndexer();

    public abstract KeyDescriptor<K> getKeyDescriptor();

    public abstract int getVersion();

    public abstract FileBasedIndex.InputFilter getInputFilter();

    public abstract boolean dependsOnFileContent();
}
