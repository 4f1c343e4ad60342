/*
 * Root contract for the elements here; it adds nothing to NavigatablePsiElement, so every element
 * can be navigated to.
 */
package com.telrevo.visitor;

import com.intellij.psi.NavigatablePsiElement;

public interface BaseElement extends NavigatablePsiElement {

}
