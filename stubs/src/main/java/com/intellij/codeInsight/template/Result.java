// Stand-in for IntelliJ IDEA's com.intellij.codeInsight.template.Result: the value a live template expression gives.
package com.intellij.codeInsight.template;

public interface Result {
}
