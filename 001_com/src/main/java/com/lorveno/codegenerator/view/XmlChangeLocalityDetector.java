/*
 * Widens the re-highlighting scope to the whole file for certain XML edits. These are comment
 * changes in mapper files or in any comment containing @Table, and whitespace changes inside XML
 * text of mapper files. Returning null leaves the default scope.
 */
package com.lorveno.codegenerator.view;

import com.lorveno.codegenerator.completion2.XmlMapperUtil;
import com.intellij.codeInsight.daemon.ChangeLocalityDetector;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.xml.XmlComment;
import com.intellij.psi.xml.XmlText;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XmlChangeLocalityDetector implements ChangeLocalityDetector {

    @Nullable
    @Override
    public PsiElement getChangeHighlightingDirtyScopeFor(@NotNull final PsiElement element) {
        if(element instanceof XmlComment){
            // The @Table text check comes before the mapper check, so such a comment marks its
            // whole file dirty even outside mapper XML.
            if(element.getText().contains("@Table") ){
                return element.getContainingFile();
            }
            if(XmlMapperUtil.isMapperFile((PsiFile) element.getContainingFile())){
                return element.getContainingFile();
            }
        }
        else if(element instanceof PsiWhiteSpace && element.getParent() instanceof XmlText
                        && element.getLanguage() instanceof XMLLanguage){

            if(XmlMapperUtil.isMapperFile((PsiFile) element.getContainingFile())){
                return element.getContainingFile();
            }
        }
        return null;
    }

}
