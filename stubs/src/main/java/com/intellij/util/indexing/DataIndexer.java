// Stand-in for the IDE's interface com.intellij.util.indexing.DataIndexer (not in the core jar).
package com.intellij.util.indexing;

import java.util.Map;

public interface DataIndexer<Key, Value, Data> {
    Map<Key, Value> map(Data inputData);
}
