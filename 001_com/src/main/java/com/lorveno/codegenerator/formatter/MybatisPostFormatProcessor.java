/*
 * Plugs mapper-aware XML post-processing into the platform formatter for both element and range
 * formatting, building a new XmlFormatVisitor from the current settings and containing file on
 * each call.
 */
package com.lorveno.codegenerator.formatter;

import com.lorveno.codegenerator.completion2.XmlMapperUtil;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.impl.source.codeStyle.PostFormatProcessor;

import org.jetbrains.annotations.NotNull;

/**
 * Runs after the platform formatter. Only mapper XML files (XmlMapperUtil.isMapperFile) go
 * to XmlFormatVisitor; other files are returned unchanged.
 */
public class MybatisPostFormatProcessor implements PostFormatProcessor {
    @Override
    public PsiElement processElement(@NotNull PsiElement source, @NotNull CodeStyleSettings settings) {
        // The cast matches the declared PsiFile return type, and formatElement hands back the same
        // element it visited.
        if (XmlMapperUtil.isMapperFile((PsiFile) source.getContainingFile())) {
            return new XmlFormatVisitor(settings, source.getContainingFile()).formatElement(source);
        }
        return source;
    }

    @Override
    public @NotNull TextRange processText(@NotNull PsiFile source, @NotNull TextRange rangeToReformat, @NotNull CodeStyleSettings settings) {
        if (XmlMapperUtil.isMapperFile((PsiFile) source.getContainingFile())) {
            return new XmlFormatVisitor(settings, source.getContainingFile()).formatRange(source, rangeToReformat);
        }
        // Non-mapper files report the requested range unchanged, so the platform sees no length
        // shift.
        return rangeToReformat;
    }
}
