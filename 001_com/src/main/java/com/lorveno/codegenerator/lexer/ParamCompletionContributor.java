/*
 * Offers completions inside Param expressions, chosen by the PSI parent of the caret position.
 * When the caret is in a Target, it offers parameter attribute names. When the caret is in an
 * Annotation whose Qualifier belongs to an Expression targeting mode, it offers mode values. Other
 * positions get no items from this class before delegation to the superclass.
 */
package com.lorveno.codegenerator.lexer;

import com.lorveno.codegenerator.constants.MapperTags;
import com.lorveno.codegenerator.completion2.IconProvider;
import com.lorveno.codegenerator.psi.element.Annotation;
import com.lorveno.codegenerator.psi.element.Expression;
import com.lorveno.codegenerator.psi.element.Qualifier;
import com.lorveno.codegenerator.psi.element.Target;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class ParamCompletionContributor extends CompletionContributor {

    //for #{, #{id}, #{id,
    @Override
    public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
        PsiElement position = parameters.getPosition();
        // Each attribute name carries the shared insert handler, which runs after the user picks
        // the item.
        if (position.getParent() != null && position.getParent() instanceof Target) {
            for (String element : MapperTags.PARAM_NAMES) {
                result.addElement(LookupElementBuilder.create(element).withIcon(IconProvider.getSmallIcon()).withPresentableText(element).withInsertHandler(ParamInsertHandlerProvider.INSTANCE.getInsertHandler()));
            }
        } else if(position.getParent() instanceof Annotation){ //for #{dd,mode=
            PsiElement annotation = position.getParent().getParent();
            // Walks up from Annotation to Qualifier to Expression. MODES are offered only when the
            // expression's target text is exactly mode, as in #{id,mode=.
            if(annotation instanceof Qualifier && annotation.getParent() instanceof Expression && ((Expression) annotation.getParent()).getTarget().getText().equals("mode")){
                for (String element : MapperTags.MODES) {
                    result.addElement(LookupElementBuilder.create(element)
                            .withIcon(IconProvider.getSmallIcon())
                            .withTypeText("MODE"));
                }
            }
        }
        // Calls the base class so contributors registered through extend still run.
        super.fillCompletionVariants(parameters, result);
    }
}
