/*
 * Registers two bundled live-template resource files with the IDE. The paths are resource
 * locations given without an extension, and returning null for hidden files registers none as
 * hidden.
 */
package com.lorveno.codegenerator.template;

import com.intellij.codeInsight.template.impl.DefaultLiveTemplatesProvider;

import org.jetbrains.annotations.Nullable;

public class MybatisCommonTemplatesProvider implements DefaultLiveTemplatesProvider  {
    @Override
    public String[] getDefaultLiveTemplateFiles() {
        String[] mybatisTemplates = new String[]{"liveTemplates/mybatisCommentTemplates","liveTemplates/mybatisCommonTemplates"
                };
        return mybatisTemplates;
    }

    @Nullable
    @Override
    public String[] getHiddenLiveTemplateFiles() {
        return null;
    }
}
