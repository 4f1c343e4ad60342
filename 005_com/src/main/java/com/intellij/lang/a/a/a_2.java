/*
 * Offers fixed keyword lookups at caret positions picked out by PSI patterns: the word operators,
 * "in"/"not in", "instanceof", "true"/"false"/"null", "@" and "toString()". The constructor
 * registers each group through addKeywordCompletions, which binds one pattern to one
 * basic-completion provider. The patterns are static and built from one another; operatorPattern
 * and instanceofPattern reuse the shared "after X" and "inside X" captures as exclusions. Being
 * DumbAware, the contributor also runs while indexes are being built.
 */
package com.intellij.lang.a.a;

import com.intellij.codeInsight.CharTailType;
import com.intellij.codeInsight.TailType;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.TailTypeDecorator;
import com.intellij.lang.a.g.c_2;
import com.intellij.lang.a.g.d;
import com.intellij.lang.a.g.r;
import com.intellij.lang.a.g.u;
import com.intellij.lang.a.g.x;
import com.intellij.lang.a.g.y;
import com.intellij.lang.a.g_2;
import com.intellij.openapi.project.DumbAware;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

import static com.intellij.patterns.PlatformPatterns.psiElement;

public class a_2 extends CompletionContributor implements DumbAware {
  /**
   * Tail attached to every keyword so that accepting one leaves a space after it, ready for the
   * next token.
   */
  private static final TailType spaceTail = new CharTailType(' ');

  private static final PsiElementPattern.Capture<PsiElement> insideDeclarationPattern = psiElement()
    .inside(d.class);
  private static final PsiElementPattern.Capture<PsiElement> insideModifierPattern = psiElement()
    .inside(y.class);
  private static final PsiElementPattern.Capture<PsiElement> insideAnnotationPattern = psiElement()
    .inside(x.class);
  private static final PsiElementPattern.Capture<PsiElement> afterOperatorPattern = psiElement()
    .afterLeaf(psiElement().withElementType(u.o));
  private static final PsiElementPattern.Capture<PsiElement> afterLiteralPattern = psiElement()
    .afterLeaf(psiElement().withElementType(g_2.al));
  private static final PsiElementPattern.Capture<PsiElement> afterDotPattern = psiElement()
    .afterLeaf(psiElement().withElementType(g_2.av));
  private static final PsiElementPattern.Capture<PsiElement> afterArrayPattern = psiElement()
    .afterLeaf(psiElement().withElementType(g_2.E));
  private static final PsiElementPattern.Capture<PsiElement> afterSeparatorPattern = psiElement()
    .afterLeaf(psiElement().withElementType(g_2.I));
  private static final PsiElementPattern.Capture<PsiElement> afterOpenPattern = psiElement()
    .afterLeaf(psiElement().withElementType(g_2.y));

  /**
   * Two-leaf lookbehind: the caret's previous leaf must be of type g_2.I, and that leaf must
   * itself follow a leaf of type g_2.D.
   */
  private static final PsiElementPattern.Capture<PsiElement> toStringPattern = psiElement()
    .afterLeaf(psiElement().withElementType(g_2.I).afterLeaf(psiElement().withElementType(g_2.D)));
  /**
   * The preceding leaf must lie inside a c_2 element, and none of the nine excluded contexts may
   * match; if any one of them matches, the whole operator group is suppressed, because the word
   * operators and "in"/"not in" both use this pattern.
   */
  private static final PsiElementPattern.Capture<PsiElement> operatorPattern =
    psiElement()
      .afterLeaf(psiElement().inside(c_2.class))
      .andNot(afterOperatorPattern)
      .andNot(afterDotPattern)
      .andNot(afterArrayPattern)
      .andNot(afterLiteralPattern)
      .andNot(insideModifierPattern)
      .andNot(insideAnnotationPattern)
      .andNot(insideDeclarationPattern)
      .andNot(afterSeparatorPattern)
      .andNot(afterOpenPattern);
  /**
   * Only the separator and open-leaf exclusions apply here, so "instanceof" can appear in places
   * where the operator words are filtered out.
   */
  private static final PsiElementPattern.Capture<PsiElement> instanceofPattern =
    psiElement()
      .afterLeaf(psiElement().inside(r.class))
      .andNot(afterSeparatorPattern)
      .andNot(afterOpenPattern);

  public a_2() {
    addOperatorCompletions();
    addInOperatorCompletions();
    addInstanceofCompletion();
    addLiteralCompletions();
    addAnnotationCompletion();
    addToStringCompletion();
  }

  private void addToStringCompletion() {
    addKeywordCompletions(toStringPattern, "toString()");
  }

  private void addOperatorCompletions() {
    addKeywordCompletions(operatorPattern, "shl", "shr", "ushr", "and", "band", "or", "bor", "xor", "eq", "neq", "lt", "lte", "gt", "gte");
  }

  private void addInOperatorCompletions() {
    addKeywordCompletions(operatorPattern, "not in", "in");
  }

  private void addInstanceofCompletion() {
    addKeywordCompletions(instanceofPattern, "instanceof");
  }

  private void addLiteralCompletions() {
    // The previous leaf must be inside a c_2 element and also have one of these types; a leaf
    // inside c_2 with any other type offers no literals.
    TokenSet syntaxElements = TokenSet.create(g_2.L, g_2.M, g_2.an, g_2.ak, g_2.av, g_2.E, g_2.x, g_2.w, g_2.as, g_2.at, g_2.aj, g_2.ap, g_2.K);
    addKeywordCompletions(psiElement()
                            .afterLeaf(psiElement().inside(c_2.class).withElementType(syntaxElements)), "false", "true", "null");
  }

  private void addAnnotationCompletion() {
    // atStartOf matches only where the completion position begins exactly at the start of a c_2
    // element; following an operator or literal leaf cancels it.
    addKeywordCompletions(psiElement()
                            .atStartOf(psiElement(c_2.class)).andNot(afterOperatorPattern).andNot(afterLiteralPattern), "@");
  }

  /**
   * The varargs array is captured by the anonymous provider, and every keyword is added on each
   * match. The CompletionResultSet's prefix matcher then drops those that do not fit the typed
   * prefix, so typing "sh" keeps "shl" and "shr".
   */
  private void addKeywordCompletions(final PsiElementPattern.Capture<PsiElement> place, final String... keywords) {
    extend(CompletionType.BASIC, place, new CompletionProvider<CompletionParameters>() {
      protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
        for (final String keyword : keywords) {
          // Entries are bold, and accepting "and" inserts "and" plus the space tail.
          result.addElement(TailTypeDecorator.withTail(LookupElementBuilder.create(keyword).bold(), spaceTail));
        }
      }
    });
  }

}
