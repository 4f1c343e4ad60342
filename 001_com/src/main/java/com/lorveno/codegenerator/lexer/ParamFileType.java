/*
 * Single file type for the Param language, registered by ParamFileTypeFactory and returned by
 * InjectedSqlFile. It is named MybatisParam, has the default extension mybatisParam, and supplies
 * no icon.
 */
package com.lorveno.codegenerator.lexer;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ParamFileType extends LanguageFileType {
    public static ParamFileType INSTANCE = new ParamFileType();
    protected ParamFileType() {
        super(ParamLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public String getName() {
        return "MybatisParam";
    }

    @NotNull
    @Override
    public String getDescription() {
        return "This is mybatisParam file";
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
        return "mybatisParam";
    }

    @Nullable
    @Override
    public Icon getIcon() {
        return null;
    }
}
