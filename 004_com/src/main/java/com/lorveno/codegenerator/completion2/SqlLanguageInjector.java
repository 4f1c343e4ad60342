/*
 * Injects SQL into each Java string literal that sits inside an annotation whose qualified name is
 * in KeywordLists.SQL_ANNOTATION_NAMES, handling one literal host per call. Unlike the
 * annotation-level injector in CompletionFlags, it makes each literal its own SQL fragment.
 */
package com.lorveno.codegenerator.completion2;

import com.lorveno.codegenerator.sqlkeyword.KeywordLists;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.InjectedLanguagePlaces;
import com.intellij.psi.LanguageInjector;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlLanguage;

import org.jetbrains.annotations.NotNull;

public class SqlLanguageInjector implements LanguageInjector{

    @Override
    public void getLanguagesToInject(@NotNull PsiLanguageInjectionHost psiLanguageInjectionHost, @NotNull InjectedLanguagePlaces injectedLanguagePlaces) {
        if(!(psiLanguageInjectionHost instanceof PsiLiteralExpression)){
            return;
        }
        PsiFile containingFile = psiLanguageInjectionHost.getContainingFile();
        if(!(containingFile instanceof PsiJavaFile)){
            return;
        }
        // Takes the nearest enclosing annotation, so for a literal inside nested annotations only
        // the innermost one's name decides.
        PsiAnnotation parentOfType = PsiTreeUtil.getParentOfType(psiLanguageInjectionHost, PsiAnnotation.class);
        if(parentOfType == null){
            return;
        }
        if(psiLanguageInjectionHost.getText() == null){
            return;
        }
        // Two chars keep TextRange(1, length - 1) valid; a one-char text would give end 0 before
        // start 1.
        if(psiLanguageInjectionHost.getText().length() < 2){
            return;
        }
        String qualifiedName = parentOfType.getQualifiedName();
        if(!KeywordLists.SQL_ANNOTATION_NAMES.contains(qualifiedName)){
            return;
        }
        // inject SQL into the literal, excluding the surrounding quotes
        injectedLanguagePlaces.addPlace(SqlLanguage.INSTANCE, new TextRange(1, psiLanguageInjectionHost.getTextLength()-1),null,null);
    }
}
