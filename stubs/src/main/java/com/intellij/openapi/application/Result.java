// Stand-in for the IDE's com.intellij.openapi.application.Result (not in the kotlin-compiler jar).
package com.intellij.openapi.application;

public class Result<T> {
    protected T myResult;

    public final void setResult(T result) {
        myResult = result;
    }
}
