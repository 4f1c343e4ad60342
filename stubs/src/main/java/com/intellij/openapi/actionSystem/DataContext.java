// Stand-in for the IDE's interface com.intellij.openapi.actionSystem.DataContext (not in the served core).
package com.intellij.openapi.actionSystem;

public interface DataContext {
    Object getData(String dataId);

    default <T> T getData(DataKey<T> key) {
        @SuppressWarnings("unchecked")
        T value = (T) getData(key.getName());
        return value;
    }
}
