/*
 * Marks every Target element with a silent INFORMATION annotation that only applies the KEYWORDS
 * text attributes, so target names get colored without showing any message.
 */
package com.lorveno.codegenerator.lexer;

import com.lorveno.codegenerator.psi.element.Target;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class ParamAnnotator implements Annotator {

  @Override
  public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
    if (element instanceof Target) {
      holder.newSilentAnnotation(HighlightSeverity.INFORMATION).textAttributes(ParamSyntaxHighlighter.KEYWORDS).create();
    }
  }
}
