/*
 * Root interface that makes this language's elements navigatable PSI elements; it adds no members.
 */
package com.intellij.lang.param;

import com.intellij.psi.NavigatablePsiElement;

public interface LanguageElement extends NavigatablePsiElement {
}
