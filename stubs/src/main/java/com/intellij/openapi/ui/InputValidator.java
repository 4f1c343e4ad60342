// Stand-in for the IDE's interface com.intellij.openapi.ui.InputValidator (not in the kotlin-compiler jar).
package com.intellij.openapi.ui;

public interface InputValidator {
    boolean checkInput(String inputString);

    boolean canClose(String inputString);
}
