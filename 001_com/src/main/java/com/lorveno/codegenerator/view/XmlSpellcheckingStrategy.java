/*
 * Spellchecking strategy limited to mapper XML files, as isMyContext decides. Data characters in
 * template-language files get no tokenizer, and data characters with no injected language at their
 * offset are checked as plain text. All other elements go to the base strategy.
 */
package com.lorveno.codegenerator.view;

import com.lorveno.codegenerator.completion2.XmlMapperUtil;
import com.intellij.codeInspection.SuppressQuickFix;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.lang.injection.InjectedLanguageManagerStandIn;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.templateLanguages.TemplateLanguage;
import com.intellij.psi.xml.XmlToken;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.spellchecker.tokenizer.SuppressibleSpellcheckingStrategy;
import com.intellij.spellchecker.tokenizer.Tokenizer;

import org.jetbrains.annotations.NotNull;

public class XmlSpellcheckingStrategy extends SuppressibleSpellcheckingStrategy {


    @NotNull
    @Override
    public Tokenizer getTokenizer(PsiElement element) {
        if (element instanceof XmlToken && ((XmlToken) element).getTokenType() == XmlTokenType.XML_DATA_CHARACTERS) {
            PsiFile containingFile = element.getContainingFile();
            // A token without a containing file is also given the empty tokenizer.
            if (containingFile == null || containingFile.getLanguage() instanceof TemplateLanguage) {
                return EMPTY_TOKENIZER;
            }
        }
        if (element instanceof XmlToken) {
            if (((XmlToken) element).getTokenType() == XmlTokenType.XML_DATA_CHARACTERS) {
                final InjectedLanguageManager manager = InjectedLanguageManager.getInstance(element.getProject());
                // Text with an injected language at its start offset skips TEXT_TOKENIZER and is
                // left to the base strategy.
                if (InjectedLanguageManagerStandIn.findInjectedElementAt(manager, element.getContainingFile(), element.getTextOffset()) == null) {
                    return TEXT_TOKENIZER;
                }
            }
        }
        return super.getTokenizer(element);
    }

    @Override
    public boolean isMyContext(@NotNull final PsiElement element) {
        return XmlMapperUtil.isMapperFile((PsiFile) element.getContainingFile());
    }

    @Override
    public boolean isSuppressedFor(@NotNull final PsiElement element, @NotNull final String name) {
        // Every element counts as suppressed for any inspection name, and getSuppressActions
        // offers no suppression quick fixes.
        return true;
    }

    @Override
    public SuppressQuickFix[] getSuppressActions(@NotNull final PsiElement element, @NotNull final String name) {
        return SuppressQuickFix.EMPTY_ARRAY;
    }


}
