/*
 * Runs after the IDE formatter and, for files MapperSupport reports as mapper files, formats again
 * through an XmlFormatVisitor built from the current code style settings. Element requests go to
 * formatElement and text-range requests go to formatRange.
 */
package com.lorveno.codegenerator.X;

import com.lorveno.codegenerator.ai.MapperSupport;
import com.lorveno.codegenerator.formatter.XmlFormatVisitor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.impl.source.codeStyle.PostFormatProcessor;

import org.jetbrains.annotations.NotNull;

/**
 * Post-format hook that hands mapper files to XmlFormatVisitor; all other files pass through
 * unchanged.
 */
public class CodeStylePostProcessor implements PostFormatProcessor {

    @Override
    public PsiElement processElement(@NotNull PsiElement source, @NotNull CodeStyleSettings settings) {
        if (MapperSupport.INSTANCE.isMapperFile(source.getContainingFile())){
            return new XmlFormatVisitor(settings, source.getContainingFile()).formatElement(source);
        }
        return source;
    }

    @NotNull
    @Override
    public TextRange processText(@NotNull PsiFile source, @NotNull TextRange rangeToReformat, @NotNull CodeStyleSettings settings) {
        // Non-mapper files get back the range they came in with, and the file is left untouched.
        if (MapperSupport.INSTANCE.isMapperFile(source.getContainingFile())){
            return new XmlFormatVisitor(settings,source.getContainingFile()).formatRange(source,rangeToReformat);
        }
        return rangeToReformat;

    }
}
