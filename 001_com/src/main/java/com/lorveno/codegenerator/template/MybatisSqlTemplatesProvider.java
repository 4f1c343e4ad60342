/*
 * Registers the single bundled SQL live-template resource file with the IDE and declares no hidden
 * template files by returning null.
 */
package com.lorveno.codegenerator.template;

import com.intellij.codeInsight.template.impl.DefaultLiveTemplatesProvider;

import org.jetbrains.annotations.Nullable;

public class MybatisSqlTemplatesProvider implements DefaultLiveTemplatesProvider  {
    @Override
    public String[] getDefaultLiveTemplateFiles() {
        String[] mybatisSqlTemplates = new String[]{"liveTemplates/mybatisSqlTemplates"};
        return mybatisSqlTemplates;
    }

    @Nullable
    @Override
    public String[] getHiddenLiveTemplateFiles() {
        return null;
    }
}
